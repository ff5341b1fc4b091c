/*
 * Shows a word-processing document in an Android View by handing drawing, sizing and scrolling to
 * a WordEditor, for which this view acts as host. Each touch goes first to a TouchHandler. Only
 * when the handler does not consume the touch does the view move the cursor, drag-scroll the
 * content, or start a fling that a Scroller plays out through computeScroll. The query methods
 * hit-test the handler's last touch point, read span properties at that position, and pass
 * comments, foot- or endnotes or a link target back to the caller. Comments and notes go to the
 * single listener, cast to the matching listener interface.
 */
package com.lanrobex.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.lanrobex.office.word.TouchHandler;
import com.lanrobex.office.word.WordTouchHandler;
import com.lanrobex.office.word.hyperlink.LinkParser;
import com.lanrobex.office.word.model.Document;
import com.lanrobex.office.word.model.EditableDocument;
import com.lanrobex.office.word.model.SubDocumentContainer;
import com.lanrobex.office.word.model.SubDocumentStore;
import com.lanrobex.office.word.model.iterator.PropertiesIterator;
import com.lanrobex.office.word.model.properties.FieldPrefixes;
import com.lanrobex.office.word.model.properties.PropertySet;
import com.lanrobex.office.word.model.properties.PropertyType;
import com.lanrobex.office.word.view.WordEditor;
import com.lanrobex.office.word.view.layout.HitResult;
import com.lanrobex.office.word.view.layout.selection.SelectionPoint;
import com.lanrobex.office.word.view.render.RenderContext;

import java.util.ArrayList;

public class OliveWordView extends View implements WordEditor.Host {
	public WordEditor editor;
	private Drawable shadowDrawable;
	private Drawable indicatorDrawable;
	private OliveWordListener listener;
	Activity activity;
	/**
	 * When true, ensureCursorVisible takes its vertical bounds from startRange and endRange
	 * instead of asking the editor for the selection.
	 */
	boolean useAltRange;
	private TouchHandler gestureHandler;
	SelectionPoint startRange;
	SelectionPoint endRange;
	/**
	 * Scratch point that ensureCursorVisible reuses, so it allocates nothing when it reads the
	 * selection ends.
	 */
	SelectionPoint tempRange;

	public OliveWordView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// activity stays null when the context is not an Activity, and that null is what
		// RenderContext then receives.
		if (context != null && context instanceof Activity){
			activity = (Activity) context;
		}
	
		editor = new WordEditor(this, new RenderContext(
				activity, ViewConfig.DEFAULT));
		setDrawingCacheEnabled(false);
		setFocusable(true);
		setBackgroundColor(Color.WHITE);
		// The view has not been laid out yet, so getWidth and getHeight are 0 here; onSizeChanged
		// sets the real bounds later.
		editor.setBounds(0, 0, getWidth(), getHeight());
		editor.relayout();

		startRange = new SelectionPoint();
		endRange = new SelectionPoint();
		tempRange = new SelectionPoint();
		scroller = new Scroller(context);
		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(true);
		gestureHandler = new WordTouchHandler(this);
	}

	public void setListener(OliveWordListener listener) {
		this.listener = listener;
	}

	public void collectComments() {
		WordEditor currentEditor = this.editor;
		// The position is -1 when there is no touch handler, and in that case nothing is collected
		// or reported.
		int position = this.gestureHandler != null
				? currentEditor.hitTest(this.gestureHandler.lastX, this.gestureHandler.lastY).position
				: -1;
		if (position != -1) {
			ArrayList<Object> commentTexts = new ArrayList<Object>();
			ArrayList<String> commentTitles = new ArrayList<String>();
			EditableDocument document = currentEditor.getDocument();
			SubDocumentContainer commentContainer = document.getSubDocuments().getComments();
			ArrayList<String[]> comments = new ArrayList<String[]>();

			synchronized (document.getLock()) {
				PropertiesIterator iterator = document.spanIterator(position);
				while (iterator.hasNext()) {
					PropertySet spanProperties = (PropertySet) iterator.next();
					// Only spans whose property 1300 is set add an entry, and that value serves as
					// the comment index.
					int id = spanProperties.getInt(1300, -1);
					if (id != -1) {
						commentTexts.add(commentContainer.getEntry(id));
						spanProperties = commentContainer.getEntryProperties(id);
						String author = spanProperties != null
								? spanProperties.getString(1400, "Unknown")
								: "Unknown";
						// The displayed number is one-based, so id 0 shows as "Comment 1 by ...".
						// The author falls back to "Unknown" when the entry has no properties or
						// no value for 1400.
						String title = String.format("Comment %1$d by %2$s", id + 1, author);
						commentTitles.add(title);
						// Each pair holds the title and the entry's full text, from offset 0 to
						// its length.
						comments.add(new String[] { title,
								commentContainer.getEntry(id).getText(0, commentContainer.getEntry(id).getLength()).toString() });
					}
				}
			}

			if (listener != null)
				((CommentsListener) listener).onComments(comments);
		}

	}

	@Override
	protected int computeHorizontalScrollOffset() {
		return this.editor.getScrollOffsetX();
	}

	@Override
	protected int computeHorizontalScrollRange() {
		// The range is the editor's scroll span plus one viewport; for example min 0, max 500 and
		// width 300 give 800, against the offset from computeHorizontalScrollOffset.
		return this.editor.getMaxScrollX() - this.editor.getMinScrollX() + this.getWidth();
	}

	@Override
	public void computeScroll() {
		// While a fling runs, each call moves the editor to the Scroller's current position
		// through the overridden scrollTo.
		if (this.scroller.computeScrollOffset())
			this.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());

	}

	@Override
	protected int computeVerticalScrollOffset() {
		return this.editor.getScrollOffsetY();

	}

	@Override
	protected int computeVerticalScrollRange() {
		return this.editor.getMaxScrollY() - this.editor.getMinScrollY() + this.getHeight();
	}

	public void handleInput(CharSequence input) {
		// input starting with '#' is passed to the editor as a command
		if (input.charAt(0) == 35) {
			// For example, the input "#zoom" runs the command "zoom".
			this.editor.runCommand(input.subSequence(1, input.length()).toString());
			return;
		}
		if (listener != null)
			((InputListener) listener).onInput(input.toString());
	}

	public void flingScroll(int velocityX, int velocityY) {
		Scroller scroller = this.scroller;
		int scrollY = this.editor.getScrollOffsetY();
		// The fling starts at the editor's current offsets and is clamped to its minimum and
		// maximum scroll on both axes.
		scroller.fling(this.editor.getScrollOffsetX(), scrollY, velocityX, velocityY, this.editor.getMinScrollX(), this.editor.getMaxScrollX(),
		          this.editor.getMinScrollY(), this.editor.getMaxScrollY());
	}

	@Override
	public long currentRealtime() {
		return SystemClock.elapsedRealtime();
	}

	public String getLinkAtCursor() {
		int pos = 0;
		WordEditor editor = this.editor;
		// pos stays 0 without a touch handler, so the search then starts at the beginning of the
		// document.
		if (gestureHandler != null)
			pos = editor.hitTest(gestureHandler.lastX, gestureHandler.lastY).position;
		if (pos == -1)
			return null;
		PropertySet linkProperties = null;
		Document document = editor.getDocument();

		synchronized (document.getSyncRoot()) {
			PropertySet spanProperties;
			// The loop stops at the first span whose trimmed property 700 starts with LINK_PREFIX;
			// LinkParser then pulls the target out of that span.
			for (PropertiesIterator iterator = document.propertiesIterator(pos); (iterator.hasNext())
			              && (linkProperties == null);) {
				spanProperties = (PropertySet) iterator.next();
				if (spanProperties.getString(700, "")
						.trim()
						.startsWith(FieldPrefixes.LINK_PREFIX)) {
					linkProperties = spanProperties;
				}
			}
		}
		if (linkProperties != null) {
			LinkParser anchor = new LinkParser();
			anchor.parse(linkProperties);
			return anchor.getTarget();
		} else {
			return null;
		}
	}

	public int getDrawableHeight() {
		// Returns 0 unless both drawables are set; both must have the same intrinsic height or an
		// AssertionError is thrown.
		if (this.indicatorDrawable == null || this.shadowDrawable == null)
			return 0;
		if(!(this.indicatorDrawable.getIntrinsicHeight() == this.shadowDrawable.getIntrinsicHeight()))
			throw new AssertionError();


			return indicatorDrawable.getIntrinsicHeight();
	}

	protected float getZoom() {
		return this.editor.getZoom();
	}

	@Override
	public void ensureCursorVisible() {
		if (this.editor.hasCursor()) {
			int top = 0;
			int bottom = 0;
			// In the default mode there is nothing to scroll to without an active selection. In
			// alt mode that check is skipped, and bottom grows by getDrawableHeight so that band
			// below the end point is kept in view too.
			if (!this.useAltRange) {
				if (!this.editor.getSelection().isActive())
					return;

				this.editor.getSelectionStart(this.tempRange);
				top = this.tempRange.y;
				this.editor.getSelectionEnd(this.tempRange);
				bottom = this.tempRange.y;
			} else {
				top = this.startRange.y;
				bottom = this.endRange.y + getDrawableHeight();
			}

			// A forward selection keeps its bottom edge in view first: if bottom is below the
			// viewport, or the selection is taller than the view, the content scrolls so bottom
			// meets the view's lower edge. For example, scrollY 1000, height 800 and bottom 1900
			// give belowOffset 100. Otherwise the content scrolls up only if top is above the
			// viewport.
			if (!this.editor.getSelection().isBackward()) {

				int belowOffset = bottom - this.editor.getScrollOffsetY() - this.getHeight();
				if (belowOffset <= 0 && bottom - top <= this.getHeight()) {
					int aboveOffset = top - this.editor.getScrollOffsetY();
					if (aboveOffset < 0)
						this.editor.scrollContent(0, aboveOffset);
				} else {
					this.editor.scrollContent(0, belowOffset);
				}
			} else {
				// A backward selection mirrors that rule and puts its top edge first.
				int aboveOffset = top - this.editor.getScrollOffsetY();
				if (aboveOffset >= 0 && bottom - top <= this.getHeight()) {
					int belowOffset = bottom - this.editor.getScrollOffsetY() - this.getHeight();
					if (belowOffset > 0)
						this.editor.scrollContent(0, belowOffset);
				} else {
					this.editor.scrollContent(0, aboveOffset);
				}
			}
		}
	}

	public void notifyStyleAt(HitResult range) {
		WordEditor currentEditor = this.editor;
		int position;
		// A null hit falls back to the cursor position and returns quietly when there is no
		// cursor.
		if (range != null) {
			position = range.position;
		} else {
			position = currentEditor.getCursorPosition();
			if (position == -1)
				return;
		}
		EditableDocument document = currentEditor.getDocument();
		SubDocumentStore store = document.getSubDocuments();
		PropertySet spanProperties = document.getProperties(position, PropertyType.spanProperties);
		// Property 125 is checked before 124, so it wins when both are set; type 1 reads footnotes
		// and type 2 endnotes.
		int noteId = spanProperties.getInt(125, -1);
		int noteType = 0;
		if (noteId != -1)
			noteType = 1;
		else {
			noteId = spanProperties.getInt(124, -1);
			if (noteId != -1)
				noteType = 2;
		}
		// The array is keyed by note type and stays empty when the span has no note, yet the
		// listener is still called.
		SparseArray<String> notes = new SparseArray<String>();
		if (noteType != 0) {
			SubDocumentContainer container;
			switch (noteType) {
			case 1:
				container = store.getFootnotes();
				break;
			default:
				container = store.getEndnotes();
				break;
			}
			notes.append(noteType,
			          container.getEntry(noteId).getText(0, container.getEntry(noteId).getLength()).toString());
		}
		if (listener != null) {
			((NotesListener) listener).onNotes(notes);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		super.onDraw(canvas);
		this.editor.draw(canvas);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int contentHeight = this.editor.getContentHeight();
		int width = 2147483647;
		// 1073741824 is MeasureSpec.EXACTLY and -2147483648 is MeasureSpec.AT_MOST. Under EXACTLY
		// the given size is used; with no limit, width stays Integer.MAX_VALUE.
		if (View.MeasureSpec.getMode(widthMeasureSpec) != 1073741824) {
			if (View.MeasureSpec.getMode(widthMeasureSpec) == -2147483648) {
				int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
				if (2147483647 > maxWidth) {
					width = maxWidth;
				}
			}
		} else {
			width = View.MeasureSpec.getSize(widthMeasureSpec);
		}
		// Height is the content height, capped by an AT_MOST limit; for example content 3000 with
		// a limit of 1200 measures 1200.
		int height = contentHeight;
		if (View.MeasureSpec.getMode(heightMeasureSpec) != 1073741824) {
			if (View.MeasureSpec.getMode(heightMeasureSpec) == -2147483648) {

				int maxHeight = View.MeasureSpec.getSize(heightMeasureSpec);
				if (contentHeight > maxHeight) {
					height = maxHeight;
				}
			}
		} else {
			height = View.MeasureSpec.getSize(heightMeasureSpec);
		}
		this.setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.editor.setBounds(0, 0, w, h);
		// relayout comes after setBounds so the layout uses the new size.
		this.editor.relayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The method always returns true, so the view keeps getting the rest of each gesture
		// whether or not the handler consumed it.
		super.onTouchEvent(event);
		if (gestureHandler != null && event.getAction() == MotionEvent.ACTION_DOWN && !hasFocus()) {
			requestFocus();
		}

		boolean handled = false;
		if (this.gestureHandler != null) {
			handled = this.gestureHandler.handleTouch(event);
		}
		// The tracker is obtained on first use and recycled on ACTION_UP.
		if (this.velocityTracker == null) {
			this.velocityTracker = VelocityTracker.obtain();
		}
		this.velocityTracker.addMovement(event);
		int action = event.getAction();
		float y = event.getY();
		float x = event.getX();
		switch (action) {
		// Cases 0, 2 and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP; a running fling is stopped
		// on down even when the handler consumed the touch.
		case 0: {
			// only move the cursor if the gesture handler did not consume the event
			if (!handled) {
				this.editor.touchDown(((int) x), ((int) y));
				this.lastTouchY = y;
				this.lastTouchX = x;
			}
			if (!this.scroller.isFinished()) {
				this.scroller.abortAnimation();
			}
			break;
		}
		case 2: {
			// only scroll if the gesture handler did not consume the event
			if (!handled) {
				// The delta is last minus current, so a finger moving from y 500 to 520 scrolls by
				// -20, toward the start of the content.
				int deltaY = ((int) (this.lastTouchY - y));
				this.lastTouchY = y;
				int deltaX = (((int) (this.lastTouchX - x)));
				this.lastTouchX = x;
				this.scrollBy(deltaX, deltaY);
			}
			break;
		}
		case 1: {
			if (!handled) {
				// A unit of 1000 gives pixels per second. Velocities are negated because content
				// scrolls opposite to the finger.
				this.velocityTracker.computeCurrentVelocity(1000);
				int velocityY = (int) this.velocityTracker.getYVelocity();
				int velocityX = (int) this.velocityTracker.getXVelocity();
				if (Math.abs(velocityY) > ViewConfiguration.getMinimumFlingVelocity()
				              || Math.abs(velocityX) > ViewConfiguration.getMinimumFlingVelocity()) {
					this.flingScroll(-velocityX, -velocityY);
				}
			}

			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
			break;
		}
		}
		return true;
	}

	@Override
	public void invalidateView() {
		// postInvalidate lets the editor ask for a redraw from any thread.
		this.postInvalidate();
	}

	@Override
	public void postTask(Runnable task) {
		this.post(task);
	}

	@Override
	public void scrollBy(int x, int y) {
		this.editor.scrollBy(x, y);
	}

	@Override
	public void scrollTo(int x, int y) {
		this.editor.scrollTo(x, y);
	}

	/**
	 * The last touch coordinates let ACTION_MOVE compute its deltas.
	 */
	private float lastTouchY;
	private float lastTouchX;
	private Scroller scroller;
	private VelocityTracker velocityTracker;

}
