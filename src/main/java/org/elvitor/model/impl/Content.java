package org.elvitor.model.impl;

/**
 * Content for a content node.
 * <p>
 * Content provide iterators to read through content
 * forward or backward.
 * <p>
 */
class Content {
	private String myText;

	protected Content(String str) {
		myText = str;
	}

	public ContentIterator iterator() {
		return new ContentIterator();
	}

	public ContentIterator iterator(boolean fromStart) {
		return new ContentIterator(fromStart);
	}

	public int getLength() {
		return myText.length();
	}

	class ContentIterator {
		/** Index of the whitespace after the last read word */
		private int myIndex;

		/**
		 * @param startBefore if is <code>true</code> then index is set
		 * 			to the position before first word (i.e. previous()
		 * 			method returns null value).
		 * 			If <code>false</code> it is done vice versa.
		 */
		ContentIterator(boolean startBefore) {
			// -1 means before the first word, and length means after the last one.
			myIndex = startBefore ? -1 : myText.length();
		}

		ContentIterator() {
			myIndex = -1;
		}

		void setIndex(int index) {
			// The valid range is -1 through length inclusive, matching the two end positions.
			if (index < -1 || index > myText.length()) {
				throw new RuntimeException("Index is out of range");
			}
			myIndex = index;
		}

		int getIndex() {
			return myIndex;
		}

		public ContentIterator copy() {
			// The copy shares the same text and only copies the index.
			ContentIterator iter = new ContentIterator();
			iter.myIndex = myIndex;
			return iter;
		}

		public boolean hasNext() {
			return myIndex < myText.length();
		}

		public boolean hasPrevious() {
			return myIndex >= 0;
		}

		private int nextWhitespacePos() {
			// Scans from the character after the current whitespace. Returns -1 when no further
			// whitespace exists, so the word runs to the end.
			for (int i = myIndex+1; i<myText.length(); i++) {
				if (Character.isWhitespace(myText.charAt(i))) {
					return i;
				}
			}
			return -1;
		}

		public String next() {
			if (!hasNext()) {
				return null;
			}
			int end = nextWhitespacePos();
			if (end < 0) {
				end = myText.length();
			}
			// Consecutive whitespace yields empty strings. For "a  b" the words are "a", "", "b".
			String substr = myText.substring(myIndex+1, end);

			// After the last word myIndex equals length, so hasNext becomes false.
			myIndex = end;
			return substr;
		}

		private int prevWhitespacePos() {
			for (int i = myIndex-1; i>=0; i--) {
				if (Character.isWhitespace(myText.charAt(i))) {
					return i;
				}
			}
			return -1;
		}

		public String previous() {
			if (!hasPrevious()) {
				return null;
			}
			int begin = prevWhitespacePos();
			// When begin is -1 this takes the text from the start.
			String substr = myText.substring(begin+1, myIndex);

			// Reaching -1 makes hasPrevious false.
			myIndex = begin;
			return substr;
		}
	};
}
