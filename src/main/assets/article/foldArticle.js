/* Long articles start folded; the button (appGlobalConfig.readMoreText) unfolds them. */
(function () {
    var body = document.body;
    var frame = document.getElementById('__jsBridgeIframe__');
    var wrapper = document.createElement('div');
    wrapper.className = 'fold';
    while (body.firstChild && body.firstChild !== frame && body.firstChild.tagName !== 'SCRIPT') {
        wrapper.appendChild(body.firstChild);
    }
    body.insertBefore(wrapper, body.firstChild);
    if (wrapper.scrollHeight <= wrapper.clientHeight) {
        wrapper.className = '';
        return;
    }
    var button = document.createElement('a');
    button.className = 'unfold-button';
    button.textContent = (window.appGlobalConfig || {}).readMoreText || 'Read full article';
    button.addEventListener('click', function (e) {
        e.preventDefault();
        wrapper.className = '';
        button.parentNode.removeChild(button);
    }, false);
    wrapper.parentNode.insertBefore(button, wrapper.nextSibling);
}());
