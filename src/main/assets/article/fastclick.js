/* Taps act at once: the page is not zoomable (viewport user-scalable=no), and touch-action
   manipulation tells the WebView not to wait for a double tap before sending the click. */
window.FastClick = {
    attach: function (layer) {
        if (layer && layer.style) {
            layer.style.touchAction = 'manipulation';
        }
    }
};
