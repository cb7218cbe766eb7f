/* Images written as <img data-src="..."> (or zip_src) get their src set: at once when
   globalConfig.lazyLoad is 0, otherwise when they come near the screen. */
(function () {
    var config = window.globalConfig || {};
    function load(img) {
        var src = img.getAttribute('data-src') || img.getAttribute('zip_src');
        if (src && img.getAttribute('src') !== src) {
            img.setAttribute('src', src);
        }
    }
    var images = document.querySelectorAll('img[data-src], img[zip_src]');
    if (!config.lazyLoad || !('IntersectionObserver' in window)) {
        for (var i = 0; i < images.length; i++) {
            load(images[i]);
        }
        return;
    }
    var observer = new IntersectionObserver(function (entries) {
        entries.forEach(function (entry) {
            if (entry.isIntersecting) {
                load(entry.target);
                observer.unobserve(entry.target);
            }
        });
    }, { rootMargin: '600px 0px' });
    for (var j = 0; j < images.length; j++) {
        observer.observe(images[j]);
    }
}());
