/*
 * Builds in setUp one body holding a section with the title "Chapter One" and a paragraph of
 * "Hello big", a strong "world" and "!". The tests read it with cursors: word order forwards and
 * backwards with the tag events fired on the way, reading past a stray closing tag, restoring a
 * cursor from a memento's string form, and naming sections in the table of contents. Listeners on
 * p and strong record their events in myEvents.
 */
package org.elvitor.model.impl;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.elvitor.model.AbstractModelFactory;
import org.elvitor.model.IEventListener;
import org.elvitor.model.IModel;
import org.elvitor.model.IReadingCursor;
import org.elvitor.model.IWritingCursor;
import org.elvitor.model.TOCItem;
import org.elvitor.model.TagOptions;
import org.junit.Before;
import org.junit.Test;

/**
 * Reading the model over its tags, its mementos and its table of contents.
 */
public class ReadingCursorTest {
	private IModel myModel;
	private IWritingCursor myWriter;
	private List<String> myEvents = new ArrayList<String>();

	@Before
	public void setUp() {
		ModelFactory.init();
		myModel = AbstractModelFactory.createModelInstance();
		myWriter = myModel.addBodyModel();
		open("section");
		element("title", "Chapter One");
		open("p");
		// One content node that the cursor reads as two words, Hello and big.
		myWriter.addContentNode("Hello big");
		element("strong", "world");
		myWriter.addContentNode("!");
		close("p");
		close("section");
	}

	private void open(String tag) {
		myWriter.addTagNode(tag, new TagOptions());
	}

	private void close(String tag) {
		myWriter.addTagNode(tag, TagOptions.closingTagOptions());
	}

	private void element(String tag, String text) {
		open(tag);
		myWriter.addContentNode(text);
		close(tag);
	}

	/**
	 * Only p and strong are listened to, so section and title leave no events; an opening is
	 * recorded as "<tag" and a closing as "tag>".
	 */
	private IReadingCursor listened(IReadingCursor cursor) {
		for (String tag : new String[] { "p", "strong" }) {
			cursor.addListener(tag, new IEventListener() {
				public void onOpenTagEvent(IReadingCursor c, TagOptions o) {
					myEvents.add("<" + tag);
				}

				public void onCloseTagEvent(IReadingCursor c, TagOptions o) {
					myEvents.add(tag + ">");
				}
			});
		}
		return cursor;
	}

	@Test
	public void readsForwardAndBackOverTagsTellingTheirListeners() {
		IReadingCursor cursor = listened(myModel.getBodyModel(0).getReadingCursor());
		List<String> words = new ArrayList<String>();
		while (cursor.hasNext()) {
			// The events fired while reaching a word are attached to it and then cleared:
			// "world[<strong, strong>]" means strong opened and closed around world.
			words.add(cursor.next() + myEvents);
			myEvents.clear();
		}
		assertEquals("[Chapter[], One[], Hello[<p], big[], world[<strong, strong>], ![p>]]", words.toString());
		assertTrue(cursor.getPosition() >= 1);

		words.clear();
		while (cursor.hasPrevious()) {
			words.add(cursor.previous() + myEvents);
			myEvents.clear();
		}
		// Going backwards, each tag's events come in reverse order, closing first.
		assertEquals("[![p>], world[strong>, <strong], big[], Hello[<p], One[], Chapter[]]", words.toString());
		// A delta of 0 asks for exactly 0.
		assertEquals(0, cursor.getPosition(), 0);
	}

	@Test
	public void aStrayClosingTagAfterTheLastElementIsReadPast() {
		// The section from setUp is already closed, so this closing tag has no opening tag.
		close("section");
		element("p", "More");
		IReadingCursor cursor = myModel.getBodyModel(0).getReadingCursor();
		List<String> words = new ArrayList<String>();
		while (cursor.hasNext()) {
			words.add(cursor.next());
		}
		assertEquals("[Chapter, One, Hello, big, world, !, More]", words.toString());
	}

	@Test
	public void aMementoRestoresTheCursorAndReplaysTheOpenTags() {
		IReadingCursor cursor = myModel.getBodyModel(0).getReadingCursor();
		// Three words read, so the cursor stands after Hello, inside the paragraph.
		for (int i = 0; i < 3; i++) {
			cursor.next();
		}
		// The memento goes through toString and fromString, so the round trip of its string form
		// is tested too.
		IReadingCursor restored = listened(myModel.restoreCursor(myModel.fromString(cursor.getMemento().toString())));
		restored.fireStackEvents(true);
		// Only p is open after Hello, so replaying the open tags fires just "<p".
		assertEquals("[<p]", myEvents.toString());
		assertEquals(cursor.getPosition(), restored.getPosition(), 0);
		// Reading from the copy leaves the restored cursor in place, so it too reads big next.
		assertEquals("big", restored.copy().next());
		assertEquals("big", restored.next());
		// A cursor at the start compares below one three words in.
		assertTrue(myModel.getBodyModel(0).getReadingCursor().getMemento().compareTo(cursor.getMemento()) < 0);
	}

	@Test
	public void tableOfContentsNamesSectionsByTitleOrByTheirFirstWords() {
		// A second, untitled section with a paragraph, and a poem that has its own title.
		open("section");
		open("p");
		myWriter.addContentNode("Once upon a time");
		close("p");
		open("poem");
		element("title", "Song");
		close("poem");
		close("section");
		myModel.buildTOC();

		TOCItem book = myModel.getTOC().getChildren().get(0);
		assertEquals("Book", book.getName());
		// The titled section is named by its title, the untitled one by its first two words and
		// "...", and the poem by its title.
		assertEquals("[Chapter One, Once upon ..., Song]", book.getChildren().toString());
		TOCItem song = book.getChildren().get(2);
		// The item's memento leads to its first word.
		assertEquals("Song", myModel.restoreCursor(song.getMemento()).next());
	}
}
