/* Text selection inside the page for the browser's web view. The web view loads this script
   as a javascript: URL, so it uses no line comments, no per-cent and no hash signs.
   Coordinates given to it are CSS pixels of the window; it reports through TextSelection:
   startSelection, selectionChanged(range, text, handle bounds, menu bounds), setContentWidth,
   endSelection and jsError. */
window.android = window.android || {};
android.selection = {
	touchX: 0,
	touchY: 0,

	caretAt: function(x, y) {
		if (document.caretRangeFromPoint) {
			return document.caretRangeFromPoint(x, y);
		}
		if (document.caretPositionFromPoint) {
			var pos = document.caretPositionFromPoint(x, y);
			if (pos) {
				var r = document.createRange();
				r.setStart(pos.offsetNode, pos.offset);
				r.collapse(true);
				return r;
			}
		}
		return null;
	},

	startTouch: function(x, y) {
		android.selection.touchX = x;
		android.selection.touchY = y;
	},

	longTouch: function() {
		try {
			var sel = window.getSelection();
			var caret = android.selection.caretAt(android.selection.touchX, android.selection.touchY);
			sel.removeAllRanges();
			if (caret) {
				sel.addRange(caret);
				sel.modify('move', 'backward', 'word');
				sel.modify('extend', 'forward', 'word');
			}
			if (!caret || sel.rangeCount == 0 || sel.toString().length == 0) {
				sel.removeAllRanges();
				TextSelection.endSelection();
				return;
			}
			TextSelection.setContentWidth(document.documentElement.scrollWidth);
			TextSelection.startSelection();
			android.selection.report();
		} catch (e) {
			TextSelection.jsError(String(e));
		}
	},

	setStartPos: function(x, y) {
		android.selection.moveEdge(x, y, true);
	},

	setEndPos: function(x, y) {
		android.selection.moveEdge(x, y, false);
	},

	moveEdge: function(x, y, isStart) {
		try {
			var sel = window.getSelection();
			var caret = android.selection.caretAt(x, y);
			if (!caret || sel.rangeCount == 0) {
				return;
			}
			var range = sel.getRangeAt(0).cloneRange();
			if (isStart) {
				if (caret.compareBoundaryPoints(Range.END_TO_START, range) < 0) {
					range.setStart(caret.startContainer, caret.startOffset);
				} else {
					range.setStart(range.endContainer, range.endOffset);
					range.setEnd(caret.startContainer, caret.startOffset);
				}
			} else {
				if (caret.compareBoundaryPoints(Range.START_TO_END, range) > 0) {
					range.setEnd(caret.startContainer, caret.startOffset);
				} else {
					range.setEnd(range.startContainer, range.startOffset);
					range.setStart(caret.startContainer, caret.startOffset);
				}
			}
			sel.removeAllRanges();
			sel.addRange(range);
			if (sel.toString().length == 0) {
				sel.removeAllRanges();
				TextSelection.endSelection();
				return;
			}
			android.selection.report();
		} catch (e) {
			TextSelection.jsError(String(e));
		}
	},

	clearSelection: function() {
		try {
			window.getSelection().removeAllRanges();
		} catch (e) {
			TextSelection.jsError(String(e));
		}
	},

	rectJson: function(left, top, right, bottom) {
		return JSON.stringify({
			left: Math.round(left), top: Math.round(top),
			right: Math.round(right), bottom: Math.round(bottom)
		});
	},

	report: function() {
		var sel = window.getSelection();
		var range = sel.getRangeAt(0);
		var rects = range.getClientRects();
		var box = range.getBoundingClientRect();
		var first = rects.length > 0 ? rects[0] : box;
		var last = rects.length > 0 ? rects[rects.length - 1] : box;
		var sx = window.pageXOffset;
		var sy = window.pageYOffset;
		var rangeJson = JSON.stringify({ start: range.startOffset, end: range.endOffset });
		var handles = android.selection.rectJson(first.left + sx, first.top + sy,
			last.right + sx, last.bottom + sy);
		var menu = android.selection.rectJson(box.left, box.top, box.right, box.bottom);
		TextSelection.selectionChanged(rangeJson, sel.toString(), handles, menu);
	}
};
/* a javascript: URL whose value is a string would replace the page */
void 0;
