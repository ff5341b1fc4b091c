// Stand-in for the Word renderer SDK's callback notifier (renamed com.lanrobex.api.f), which
// FileContentActivity implements; the stand-in SDK sends no callbacks, so it has no methods.
package com.lanrobex.api;

public interface f {
}
