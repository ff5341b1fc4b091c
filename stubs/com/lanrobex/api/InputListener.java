// Stand-in for OliveWordView's text input callback (com.lanrobex.api.InputListener).
package com.lanrobex.api;

public interface InputListener {
    void onInput(String input);
}
