/*
 * Page side of JsBridge (framework/hybird/JsBridge.java).
 *  - page -> app: a message is queued and the page navigates to bytedance://dispatch_message/;
 *    the app then calls ToutiaoJSBridge._fetchQueue(), which hands the queue back as
 *    bytedance://private/setresult/SCENE_FETCHQUEUE&<base64 of a JSON array>.
 *  - app -> page: ToutiaoJSBridge._handleMessageFromToutiao({__msg_type, __callback_id|__event_id, __params}).
 */
(function () {
    if (window.ToutiaoJSBridge) {
        return;
    }
    var SCHEME = 'bytedance://';
    var queue = [];
    var callbacks = {};
    var listeners = {};
    var nextId = 1;

    function frame() {
        return document.getElementById('__jsBridgeIframe__');
    }

    function navigate(url) {
        var f = frame();
        if (f) {
            f.src = url;
        } else {
            window.location.href = url;
        }
    }

    function send(message) {
        queue.push(message);
        navigate(SCHEME + 'dispatch_message/');
    }

    window.ToutiaoJSBridge = {
        /** Calls app function func with params; callback gets the app's answer. */
        call: function (func, params, callback) {
            var message = { __msg_type: 'call', func: func, params: params || {}, JSSDK: 1 };
            if (typeof callback === 'function') {
                var id = 'cb_' + (nextId++);
                callbacks[id] = callback;
                message.__callback_id = id;
            }
            send(message);
        },
        /** Listens to events the app sends with JsBridge.sendEvent(type, params). */
        on: function (event, handler) {
            (listeners[event] = listeners[event] || []).push(handler);
        },
        _fetchQueue: function () {
            var data = JSON.stringify(queue);
            queue = [];
            navigate(SCHEME + 'private/setresult/SCENE_FETCHQUEUE&' +
                btoa(unescape(encodeURIComponent(data))));
            return data;
        },
        _handleMessageFromToutiao: function (message) {
            if (!message) {
                return;
            }
            var params = message.__params;
            if (message.__msg_type === 'callback') {
                var cb = callbacks[message.__callback_id];
                delete callbacks[message.__callback_id];
                if (cb) {
                    cb(params);
                }
            } else if (message.__msg_type === 'event') {
                var list = listeners[message.__event_id] || [];
                for (var i = 0; i < list.length; i++) {
                    list[i](params);
                }
            }
        }
    };
}());
