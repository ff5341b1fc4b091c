// Stand-in for the Word renderer's editor (com.lanrobex.office.word.view.WordEditor): a renderer is
// not rebuilt. It holds the empty document, so there is no text to lay out, draw, hit or select;
// it keeps the view bounds and a scroll offset clamped to the (empty) content.
package com.lanrobex.office.word.view;

import android.graphics.Canvas;

import com.lanrobex.office.word.model.EditableDocument;
import com.lanrobex.office.word.view.layout.HitResult;
import com.lanrobex.office.word.view.layout.selection.SelectionPoint;
import com.lanrobex.office.word.view.render.RenderContext;

public class WordEditor {
    /** The view that shows the editor. */
    public interface Host {
        long currentRealtime();

        void ensureCursorVisible();

        void invalidateView();

        void postTask(Runnable task);
    }

    /** The selected range; never active, as there is no text to select. */
    public static class Selection {
        public boolean isActive() {
            return false;
        }

        public boolean isBackward() {
            return false;
        }
    }

    private final Host host;
    private final EditableDocument document = new EditableDocument();
    private final Selection selection = new Selection();
    private int width;
    private int height;
    private int scrollX;
    private int scrollY;

    public WordEditor(Host host, RenderContext renderContext) {
        this.host = host;
    }

    public EditableDocument getDocument() {
        return document;
    }

    public void setBounds(int left, int top, int right, int bottom) {
        width = right - left;
        height = bottom - top;
    }

    public void relayout() {
        scrollTo(scrollX, scrollY);
    }

    public int getContentHeight() {
        return 0;
    }

    private int getContentWidth() {
        return 0;
    }

    public void draw(Canvas canvas) {
    }

    public HitResult hitTest(int x, int y) {
        return new HitResult();
    }

    public void touchDown(int x, int y) {
    }

    /** A command typed after '#'; the stand-in knows none. */
    public void runCommand(String command) {
    }

    public float getZoom() {
        return 1f;
    }

    public boolean hasCursor() {
        return false;
    }

    public int getCursorPosition() {
        return -1;
    }

    public Selection getSelection() {
        return selection;
    }

    public void getSelectionStart(SelectionPoint point) {
        point.y = 0;
    }

    public void getSelectionEnd(SelectionPoint point) {
        point.y = 0;
    }

    public int getScrollOffsetX() {
        return scrollX;
    }

    public int getScrollOffsetY() {
        return scrollY;
    }

    public int getMinScrollX() {
        return 0;
    }

    public int getMaxScrollX() {
        return Math.max(0, getContentWidth() - width);
    }

    public int getMinScrollY() {
        return 0;
    }

    public int getMaxScrollY() {
        return Math.max(0, getContentHeight() - height);
    }

    public void scrollContent(int dx, int dy) {
        scrollBy(dx, dy);
    }

    public void scrollBy(int dx, int dy) {
        scrollTo(scrollX + dx, scrollY + dy);
    }

    public void scrollTo(int x, int y) {
        x = Math.max(getMinScrollX(), Math.min(x, getMaxScrollX()));
        y = Math.max(getMinScrollY(), Math.min(y, getMaxScrollY()));
        if (x != scrollX || y != scrollY) {
            scrollX = x;
            scrollY = y;
            host.invalidateView();
        }
    }
}
