// Stand-in for OliveWordView's listener type (com.lanrobex.api.OliveWordListener); the view casts
// it to CommentsListener, InputListener or NotesListener to call it.
package com.lanrobex.api;

public interface OliveWordListener {
}
