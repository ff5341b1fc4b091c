// Stand-in for OliveWordView's comments callback (com.lanrobex.api.CommentsListener): each entry
// is {title, comment text}.
package com.lanrobex.api;

import java.util.ArrayList;

public interface CommentsListener {
    void onComments(ArrayList<String[]> comments);
}
