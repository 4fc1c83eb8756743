/*
 * Answers one quiz question correctly and one wrongly, checking the score text after each.
 */
package com.obvalix.biosage;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {
	private final QuizActivity activity = Robolectric.buildActivity(QuizActivity.class).setup().get();
	private final ListView answers = activity.findViewById(R.id.answers);
	private final TextView verdict = activity.findViewById(R.id.verdict);

	/** Taps the title that the question describes, or another one; tells the described one. */
	private String answer(boolean right) {
		String described = null;
		// Finds the described title by matching the question text against every term's
		// description.
		for (DictionaryEntry term : MyApplication.terms) {
			if (term.description.equals(((TextView) activity.findViewById(R.id.question)).getText().toString())) described = term.title;
		}
		assertEquals(4, answers.getCount());
		int tap = -1;
		for (int i = 0; i < 4; i++) {
			// Keeps the last index whose match against the described title equals right, so false
			// picks any other title.
			if (answers.getItemAtPosition(i).equals(described) == right) tap = i;
		}
		answers.performItemClick(null, tap, tap);
		return described;
	}

	@Test
	public void scoresRightAndWrongAnswers() {
		answer(true);
		assertEquals("Right! Score: 1 of 1", verdict.getText().toString());
		// answer(false) runs before getText is read, since Java evaluates arguments left to right.
		assertEquals("Wrong, it is " + answer(false) + ". Score: 1 of 2", verdict.getText().toString());
	}
}
