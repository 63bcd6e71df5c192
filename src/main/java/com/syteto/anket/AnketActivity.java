/*
 * Runs a survey screen that loads questions from the backend, shows one row per question with
 * three face radio buttons, and sends each answer the moment it is picked. onCreate sets the
 * layout and calls initialize, which wires the toolbar and drawer and then starts getData.
 * getData's onPostExecute builds an AnketAdapter over sorularArrayList. A row's radio listener
 * stores an answer code on that row's Model and calls sendAnswer, which runs its own AsyncTask.
 * checkedList and sorularArrayList share indexes, one entry per question.
 */
package com.syteto.anket;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syteto.tusba.MainActivity;
import com.syteto.tusba.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.FontChangeCrawler;
import tools.GetTokens;
import tools.JSONParser;
import tools.NavigationDrawerFragment;
import tools.Tools;
import tools.Variables;

public class AnketActivity extends AppCompatActivity {

	Toolbar toolbar;
	TextView my_header_textView;
	ListView anketlistView;
	/**
	 * Filled on the AsyncTask's worker thread in doInBackground and handed to the adapter in
	 * onPostExecute, so the adapter holds this same list instance.
	 */
	ArrayList<Model> sorularArrayList;
	ArrayList<String> cevaplarArrayList;
	HashMap<String, String> cevaplarHashMap;
	/**
	 * Created in getData's onPreExecute, so it must exist before any sendAnswer call. Each entry
	 * starts as "0" and is replaced by the answer code "1", "2" or "3" when that question's answer
	 * goes out.
	 */
	ArrayList<String> checkedList;
	Button anket_gonder_button;

	/**
	 * Holds one question's state. current stores the index of the chosen radio button inside the
	 * row's RadioGroup, and getView passes it to getChildAt. The ANSWER_*_SELECTED values must
	 * therefore match the order of the buttons in the layout.
	 */
	public class Model {

		public static final int ANSWER_ONE_SELECTED = 0;
		public static final int ANSWER_TWO_SELECTED = 1;
		public static final int ANSWER_THREE_SELECTED = 2;
		public static final int ANSWER_FOUR_SELECTED = 3;
		/**
		 * Marks "no choice". Its value lies far outside the 0 to 2 child index range, so it never
		 * equals a real button index.
		 */
		public static final int NONE = 1000;

		String ix;
		String question;
		String answer;
		int current = NONE; //ANSWER_ONE_SELECTED, ANSWER_TWO_SELECTED, ANSWER_THREE_SELECTED, ANSWER_FOUR_SELECTED
		/**
		 * Set true in sendAnswer's onPostExecute once the request has finished, whatever the
		 * server replied.
		 */
		boolean isSent = false;

		public Model(String ix, String question, boolean isSent) {
			super();
			this.ix = ix;
			this.question = question;
			this.isSent = isSent;
		}
	}

	/**
	 * getData starts before anketlistView is looked up. This works because its onPostExecute runs
	 * later on the main thread, after initialize has returned and the field is set.
	 */
	private void initialize() {

		FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), "Dosis-ExtraBold.ttf");
		fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

		toolbar = (Toolbar) findViewById(R.id.my_toolbar);
		setSupportActionBar(toolbar);

		NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
		drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.anket_drawer_layout), toolbar);

		my_header_textView = (TextView) findViewById(R.id.my_header_textView);
		my_header_textView.setText(getResources().getString(R.string.str_survey));

		sorularArrayList = new ArrayList<>();

		getData();

		anketlistView = (ListView) findViewById(R.id.anketlistView);

		anket_gonder_button = (Button) findViewById(R.id.anket_gonder_button);
		// Answers are sent one by one as they are chosen, so this button sends nothing itself. It
		// only opens a thank-you dialog through Tools.makeAlertDialog and passes it
		// MainActivity.class.
		anket_gonder_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Tools.makeAlertDialog(AnketActivity.this, "", getResources().getString(R.string.anket_tesekkur), null, MainActivity.class);
			}
		});

	}

	/**
	 * The request URL is built in onPreExecute on the main thread and stored in the shared
	 * Variables field that doInBackground reads.
	 */
	private void getData() {
		new AsyncTask<Void, Void, Void>() {

			JSONArray jsonArray;
			String json = "";

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				Variables.URL_GET_SURVEY_LIST = "https://backend.example/App/survey.aspx?Op=GetSurveyList&SurveyId=1&AgencyIx=2&TokenId=" + GetTokens.getUserToken(AnketActivity.this) + Variables.LANGUAGE;
				// the user token is masked before logging
				Log.d("URL_GET_SURVEY_LIST", Variables.URL_GET_SURVEY_LIST.replaceAll("TokenId=[^&]*", "TokenId=***"));
				checkedList = new ArrayList<>();
			}

			@Override
			protected Void doInBackground(Void... voids) {

				// String.valueOf turns a null result into the text "null". JSONObject cannot parse
				// that text, so control lands in the catch and no rows are added.
				json = String.valueOf(JSONParser.getJSONFromURL(AnketActivity.this, Variables.URL_GET_SURVEY_LIST));

				// A missing "Table" or a bad row stops parsing at that point. Rows added before it
				// are kept in both lists, and because each row adds to both, the two lists stay
				// the same length.
				try {
					JSONObject jsonObject = new JSONObject(json);
					jsonArray = jsonObject.getJSONArray("Table");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json_data = jsonArray.getJSONObject(i);

						// Each row needs "Ix" and "Content". getString throws when either key is
						// missing, and the loop ends there.
						sorularArrayList.add(new Model(json_data.getString("Ix"), json_data.getString("Content"), false));
						checkedList.add("0");
					}
				} catch (Exception ex) {

				}

				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);

				AnketAdapter anketAdapter = new AnketAdapter(sorularArrayList);
				anketAdapter.notifyDataSetChanged();
				anketlistView.setAdapter(anketAdapter);
			}
		}.execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anket);

		initialize();
	}

	@Override
	protected void onResume() {

		Tools.dealWithPageVisit(this, "SURVEY", "", Variables.ReferType.SURVEY);
		super.onResume();
	}

	/**
	 * Copies ix and answer into finals when the call is made, so the URL carries this choice's
	 * values. pos indexes checkedList and comes from the row's tag.
	 */
	private void sendAnswer(final Model element, final int pos) {

		final String ix = element.ix;
		final String answer = element.answer;

		new AsyncTask<Void, Void, Void>() {

			String result = "";
			// this answer's own URL, as the shared one may be rebuilt by the next answer first
			String url;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				url = Variables.URL_ADD_SURVEY_ANSWER = "https://backend.example/app/survey.aspx?Op=AddSurveyAnswer&SurveyId=1&AgencyIx=2&TokenId=" + GetTokens.getUserToken(AnketActivity.this) + Variables.LANGUAGE + "&questionId=" + ix + "&answer=" + answer;
				// the user token is masked before logging
				Log.d("URL_ADD_SURVEY_ANSWER", Variables.URL_ADD_SURVEY_ANSWER.replaceAll("TokenId=[^&]*", "TokenId=***"));

				// pos is below sorularArrayList's size, and that list is as long as checkedList,
				// so set stays in range.
				checkedList.set(pos, answer);
			}

			@Override
			protected Void doInBackground(Void... voids) {

				// The reply is kept only for the log line in onPostExecute.
				result = String.valueOf(JSONParser.getJSONFromURL(AnketActivity.this, url));

				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);

				element.isSent = true;
				Log.d("SURVEY_ANSWER_RESULT", result);
			}
		}.execute();
	}

	/**
	 * id stores the list position this row view was inflated for. getView reuses a view only when
	 * the position matches.
	 */
	static class AnketHolder {

		public int id;
		TextView anket_child_soru_text, anket_child_cevap_text;
		RadioGroup anket_radio_group;
		RadioButton radio_gulen_yuz, radio_normal_yuz, radio_kizgin_yuz;
		int checkedButton;

		public AnketHolder(View v) {
			anket_child_soru_text = (TextView) v.findViewById(R.id.anket_child_soru_text);
			anket_child_cevap_text = (TextView) v.findViewById(R.id.anket_child_cevap_text);

			anket_radio_group = (RadioGroup) v.findViewById(R.id.anket_radio_group);

			radio_gulen_yuz = (RadioButton) v.findViewById(R.id.radio_gulen_yuz);
			radio_normal_yuz = (RadioButton) v.findViewById(R.id.radio_normal_yuz);
			radio_kizgin_yuz = (RadioButton) v.findViewById(R.id.radio_kizgin_yuz);
		}
	}

	/**
	 * The constructor also replaces the activity's cevaplarHashMap and sets cevaplarArrayList to a
	 * fresh list of eight "gulen" strings.
	 */
	class AnketAdapter extends BaseAdapter {

		private ArrayList<Model> sorularArrayList;

		public AnketAdapter(ArrayList<Model> sorularArrayList) {
			super();

			this.sorularArrayList = sorularArrayList;

			cevaplarHashMap = new HashMap<>();
			cevaplarArrayList = new ArrayList<>();
			cevaplarArrayList.add("gulen");
			cevaplarArrayList.add("gulen");
			cevaplarArrayList.add("gulen");
			cevaplarArrayList.add("gulen");
			cevaplarArrayList.add("gulen");
			cevaplarArrayList.add("gulen");
			cevaplarArrayList.add("gulen");
			cevaplarArrayList.add("gulen");
		}

		@Override
		public int getCount() {
			return sorularArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return sorularArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			AnketHolder holder;
			// A recycled view is reused only for the same position. For example, a view made for
			// row 0 and offered for row 7 is dropped, and a new row with its own listener is
			// inflated.
			if (convertView != null && ((AnketHolder) convertView.getTag()).id == getItemId(position)) {
				holder = (AnketHolder) convertView.getTag();
			} else {
				LayoutInflater inflater = LayoutInflater.from(AnketActivity.this);
				convertView = inflater.inflate(R.layout.anket_list_child, parent, false);
				holder = new AnketHolder(convertView);
				convertView.setTag(holder);
				holder.id = (int) getItemId(position);

				// The listener is attached once per inflated view. It reads the row index from the
				// group's tag at click time instead of capturing position.
				holder.anket_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

						// The tag is set in getView before any button is checked there, so it is
						// already valid when a stored face is restored.
						int selectedIndex = ((Integer) radioGroup.getTag()).intValue();
						Model element = sorularArrayList.get(selectedIndex);
						// getView restoring the stored face on a redrawn row is no new answer.
						if (radioGroup.indexOfChild(radioGroup.findViewById(checkedId)) == element.current) return;

						// Each button id maps to an answer code, "1", "2" or "3", and to the
						// matching child index stored in current.
						switch (checkedId) {
							case R.id.radio_gulen_yuz: {
								cevaplarHashMap = new HashMap<String, String>();
								cevaplarHashMap.put("", "gulen");
								element.answer = "1";
								sendAnswer(element, selectedIndex);
								element.current = Model.ANSWER_ONE_SELECTED;

								break;
							}
							case R.id.radio_normal_yuz: {
								cevaplarHashMap = new HashMap<String, String>();
								cevaplarHashMap.put("", "normal");
								element.answer = "2";
								sendAnswer(element, selectedIndex);
								element.current = Model.ANSWER_TWO_SELECTED;

								break;
							}
							case R.id.radio_kizgin_yuz: {
								cevaplarHashMap = new HashMap<String, String>();
								cevaplarHashMap.put("", "kizgin");
								element.answer = "3";
								sendAnswer(element, selectedIndex);
								element.current = Model.ANSWER_THREE_SELECTED;

								break;
							}
							default: {
								element.current = Model.NONE;
								break;
							}
						}
					}
				});
			}

			// Set on every bind so that a reused view's listener sees the row it now shows.
			holder.anket_radio_group.setTag(new Integer(position));
			// Shows the raw answer code. For an unanswered row the text is cleared again in the
			// else branch below.
			holder.anket_child_cevap_text.setText(sorularArrayList.get(position).answer);
			// Numbers rows from 1, so position 0 appears as "1." followed by the question.
			holder.anket_child_soru_text.setText((position + 1) + "." + sorularArrayList.get(position).question);

			if (sorularArrayList.get(position).current != Model.NONE) {
				// Checking the button fires the listener again, which sees the face already in
				// current and sends nothing.
				RadioButton radioButton = (RadioButton) holder.anket_radio_group.getChildAt(sorularArrayList.get(position).current);
				// current is 0, 1 or 2 here and picks the button by child index.
				radioButton.setChecked(true);
			} else {
				holder.anket_child_cevap_text.setText("");
				holder.anket_radio_group.clearCheck();
			}

			return convertView;
		}
	}
}
