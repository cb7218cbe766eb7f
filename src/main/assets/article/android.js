/*
 * Article template logic. The app writes the article body into <body>, then window.globalConfig
 * {fontSize: s|m|l|xl, dayMode: "1" day | "0" night, urlPrefix, lazyLoad, maxWidth, groupId} and
 * window.appGlobalConfig {readMoreText, articleProperties}. The app calls back into the page with
 * the CustomEvents FontChanged {fontSize} and ThemeChanged {dayMode}, insertDiv(html) for the
 * server's extra info block, and taps on pictures go out as bytedance://large_image?url=&index=.
 */
(function () {
    var config = window.globalConfig || {};
    var appConfig = window.appGlobalConfig || {};
    var root = document.documentElement;

    function setFontSize(size) {
        root.classList.remove('font_s', 'font_m', 'font_l', 'font_xl');
        root.classList.add('font_' + (/^(s|m|l|xl)$/.test(size) ? size : 'm'));
    }

    function setDayMode(dayMode) {
        root.classList.toggle('night', String(dayMode) === '0');
    }

    function escapeHtml(text) {
        var div = document.createElement('div');
        div.textContent = text;
        return div.innerHTML;
    }

    /** Puts the title (and source) above the body when the content does not start with one. */
    function showTitle() {
        var props = appConfig.articleProperties || {};
        var title = props.title || props.Title || props['Article Title'];
        var source = props.source || props.Source;
        if (!title || document.querySelector('h1, .article-title')) {
            return;
        }
        var html = '<h1 class="article-title">' + escapeHtml(title) + '</h1>';
        if (source) {
            html += '<div class="article-source">' + escapeHtml(source) + '</div>';
        }
        document.body.insertAdjacentHTML('afterbegin', html);
    }

    /** Pictures hosted by the app's ImageProvider keep their content:// urls; others pass as is. */
    function bindImages() {
        var images = document.querySelectorAll('body img');
        Array.prototype.forEach.call(images, function (img, index) {
            img.addEventListener('click', function (e) {
                e.preventDefault();
                var url = img.getAttribute('data-src') || img.getAttribute('src') || '';
                window.location.href = 'bytedance://large_image?url=' + encodeURIComponent(url) +
                    '&index=' + index;
            }, false);
        });
    }

    /** Called by the app with the server's info HTML; appended after the article body. */
    window.insertDiv = function (html) {
        var div = document.getElementById('__info__');
        if (!div) {
            div = document.createElement('div');
            div.id = '__info__';
            var frame = document.getElementById('__jsBridgeIframe__');
            document.body.insertBefore(div, frame);
        }
        div.innerHTML = typeof html === 'string' ? html : (html && html.html) || '';
    };

    document.addEventListener('FontChanged', function (e) {
        setFontSize(e.detail && e.detail.fontSize);
    }, false);
    document.addEventListener('ThemeChanged', function (e) {
        setDayMode(e.detail && e.detail.dayMode);
    }, false);
    if (window.ToutiaoJSBridge) {
        ToutiaoJSBridge.on('FontChanged', function (p) { setFontSize(p && p.fontSize); });
        ToutiaoJSBridge.on('ThemeChanged', function (p) { setDayMode(p && p.dayMode); });
    }

    setFontSize(config.fontSize);
    setDayMode(config.dayMode === undefined ? '1' : config.dayMode);
    showTitle();
    bindImages();
}());
