package com.ss.android.application.article.panel;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.ss.android.utils.kit.Logger;

/**
 * Chrome client of a panel cell's web view: the page's console output goes to the debug log.
 */
class PanelChromeClient extends WebChromeClient {

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (Logger.isDebug() && consoleMessage != null) {
            Logger.d("PanelViewHolder", "panel console: " + consoleMessage.message()
                    + " -- line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
        }
        return super.onConsoleMessage(consoleMessage);
    }
}
