/*
 * Multiple-choice quiz over MyApplication.terms: each round shows one term's description and up to
 * four titles, one of them its own. A tap updates the running score, writes the verdict for that
 * round and at once asks the next question, so the verdict always describes the previous answer.
 */
package com.obvalix.biosage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public class QuizActivity extends Activity {
	private TextView question = null;
	private ListView answers = null;
	private TextView verdict = null;
	private String[] choices = null;
	private DictionaryEntry answer = null;
	private int right = 0;
	private int asked = 0;
	
	private void askQuestion() {
		// Copied into an ArrayList because Arrays.asList is backed by the array, and shuffling
		// that list would reorder MyApplication.terms itself.
		ArrayList<DictionaryEntry> shuffled = new ArrayList<DictionaryEntry>(Arrays.asList(MyApplication.terms));
		Collections.shuffle(shuffled);
		
		choices = new String[Math.min(4, shuffled.size())];
		
		for (int i = 0; i < choices.length; i++) choices[i] = shuffled.get(i).title;
		
		// Drawn from the first choices.length entries, so the answer is always among the shown
		// titles; for example, with 4 choices nextInt(4) yields an index from 0 to 3.
		answer = shuffled.get(new Random().nextInt(choices.length));
		
		question.setText(answer.description);
		answers.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, choices));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz);
		
		question = findViewById(R.id.question);
		answers = findViewById(R.id.answers);
		verdict = findViewById(R.id.verdict);
		
		answers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
				asked++;
				
				if (choices[i].equals(answer.title)) {
					right++;
					verdict.setText(getString(R.string.right, right, asked));
				} else {
					verdict.setText(getString(R.string.wrong, answer.title, right, asked));
				}
				
				askQuestion();
			}
		});
		
		askQuestion();
	}
}
