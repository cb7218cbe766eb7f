// The page script the app keeps as android.js (served by the stand-in news server for its "js" command).
// Pages call ToutiaoJSBridge.call(func, params, callback); the app fetches the queue with _fetchQueue().
(function () {
    if (window.ToutiaoJSBridge) {
        return;
    }
    var queue = [];
    var callbacks = {};
    var nextId = 1;
    window.ToutiaoJSBridge = {
        call: function (func, params, callback) {
            var id = String(nextId++);
            if (callback) {
                callbacks[id] = callback;
            }
            queue.push({__msg_type: "call", __callback_id: id, func: func, params: params || {}});
            location.href = "bytedance://dispatch_message/";
        },
        _fetchQueue: function () {
            var messages = JSON.stringify(queue);
            queue = [];
            location.href = "bytedance://private/setresult/SCENE_FETCHQUEUE&" + btoa(unescape(encodeURIComponent(messages)));
        },
        _handleMessageFromToutiao: function (message) {
            var callback = callbacks[message.__callback_id];
            if (callback) {
                delete callbacks[message.__callback_id];
                callback(message.__params);
            }
        }
    };
})();
