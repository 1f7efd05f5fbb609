/*
 * Shows a multiple-choice list of game names and a game-length spinner, both preset from the
 * default shared preferences. On the button press it saves the choices and returns them to the
 * caller. Each game's flag is stored and returned under "Game" plus its index, for every index
 * below GameActivity.GAMECOUNT. The spinner position is saved as "rounds", while the matching
 * entry of gamelength_values is returned as "points".
 */
package sylalio.games.reactor4adc;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

public class StartMenuActivity extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_menu_layout);

		Button backButton = findViewById(R.id.button_quick);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();

				data.putExtra("Return1", "Val1");
				data.putExtra("Return2", "val1");
				setResult(RESULT_OK, data);
				ListView l = getListView();
				// Positions that are missing from this array read as false, and the loop below
				// stores them as unchecked.
				SparseBooleanArray checked = l.getCheckedItemPositions();

				SharedPreferences settings =
				        PreferenceManager.getDefaultSharedPreferences(StartMenuActivity.this);
				SharedPreferences.Editor e = settings.edit();

				for (int i = 0; i < GameActivity.GAMECOUNT; i++) {
					Tools.log(i + "> " + (checked.get(i) ? "checked" : "not checked"));
					e.putBoolean("Game" + i, checked.get(i));
					data.putExtra("Game" + i, checked.get(i));
				}
				Spinner s = findViewById(R.id.spinner);
				// gamelength and gamelength_values are read at the same position, so the label
				// shown in the spinner picks the returned point value.
				int spinnerValue =
				        getResources().getIntArray(R.array.gamelength_values)[s.getSelectedItemPosition()];
				data.putExtra("points", spinnerValue);

				// The position is saved rather than the point value, which matches the
				// setSelection call that restores it.
				e.putInt("rounds", s.getSelectedItemPosition());
				// commit writes synchronously, so the choices are stored before finish closes the
				// screen.
				e.commit();

				finish();

			}
		});
		final String gamenames[] = getResources().getStringArray(R.array.game_names);
		ArrayAdapter<String> adapter =
		        new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice,
		                gamenames);
		setListAdapter(adapter);
		ListView l = getListView();
		l.setItemsCanFocus(false);
		l.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

		l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int index, long ar) {
			}
		});

		for (int i = 0; i < GameActivity.GAMECOUNT; i++)
			l.setItemChecked(i, settings.getBoolean("Game" + i, true));

		Spinner s = findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter2 =
		        ArrayAdapter.createFromResource(this, R.array.gamelength,
		                android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adapter2);
		// Without a saved choice, the spinner opens at position 3.
		s.setSelection(settings.getInt("rounds", 3));


	}
}
