/* Small DOM helper in the shape of Zepto's $ that the page scripts use: $(selector | element |
   function), each, on, addClass, removeClass, toggleClass, append, before, after. */
(function () {
    function Z(nodes) {
        this.length = nodes.length;
        for (var i = 0; i < nodes.length; i++) {
            this[i] = nodes[i];
        }
    }
    Z.prototype = {
        each: function (fn) {
            for (var i = 0; i < this.length; i++) {
                fn.call(this[i], i, this[i]);
            }
            return this;
        },
        on: function (type, fn) {
            return this.each(function () { this.addEventListener(type, fn, false); });
        },
        addClass: function (c) {
            return this.each(function () { this.classList.add(c); });
        },
        removeClass: function (c) {
            return this.each(function () { this.classList.remove(c); });
        },
        toggleClass: function (c, on) {
            return this.each(function () { this.classList.toggle(c, on); });
        },
        append: function (html) {
            return this.each(function () { this.insertAdjacentHTML('beforeend', html); });
        },
        before: function (html) {
            return this.each(function () { this.insertAdjacentHTML('beforebegin', html); });
        },
        after: function (html) {
            return this.each(function () { this.insertAdjacentHTML('afterend', html); });
        }
    };
    function $(arg) {
        if (typeof arg === 'function') {
            if (document.readyState !== 'loading') {
                arg();
            } else {
                document.addEventListener('DOMContentLoaded', arg, false);
            }
            return new Z([]);
        }
        if (typeof arg === 'string') {
            return new Z(document.querySelectorAll(arg));
        }
        return new Z(arg ? [arg] : []);
    }
    window.Zepto = window.$ = $;
}());
