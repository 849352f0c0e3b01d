/*
 * Lists the translations kept in the current session in a swipeable list and, when a row is
 * tapped, opens a detail dialog where the original or translated text can be spoken, shared or
 * copied. One TextToSpeech engine is shared by the whole screen: initTts replaces it whenever the
 * dialog switches between the source and target language, and onDestroy shuts it down. The
 * speaking flag is shared by speak, both popup menus (to label the play item) and the engine's
 * utterance-completed callback, so it forms a simple play/stop toggle.
 */
package english.amharic.translator.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.util.Attributes;

import english.amharic.translator.R;
import english.amharic.translator.adapter.FavoritesAdapter;
import english.amharic.translator.database.TranslationDatabase;
import english.amharic.translator.model.Translation;
import english.amharic.translator.tools.TranslationSession;
import english.amharic.translator.tools.TranslatorUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoritesActivity extends AppCompatActivity
{

	private FavoritesAdapter adapter;
	private ListView listView;

	private Toolbar toolbar;
	/**
	 * Assigned in onCreate, so it refers to the most recently created instance of this screen.
	 */
	public static FavoritesActivity instance;

	private Typeface typeface;
	TextToSpeech tts;
	/**
	 * True from a successful speak call until the utterance finishes, the user stops it, or the
	 * dialog is closed while speaking.
	 */
	boolean speaking;

	/**
	 * Handle the onCreate method, instantiating {@link TextToSpeech}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favoritos);

		listView = (ListView) findViewById(R.id.lista_fav);

		toolbar = (Toolbar) findViewById(R.id.favtool_bar);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		TextView tv = (TextView) findViewById(R.id.toolbar_title_fav);
		tv.setText(getResources().getString(R.string.title_fav));
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.LEFT);
		tv.setTextSize(23);

		setSupportActionBar(toolbar);
		instance = this;
		setTitle(getResources().getString(R.string.title_fav));
		// Creates the first engine. The label is turned back into a language inside initTts, so a
		// label string is passed here rather than a language code.
		initTts(getResources().getString(R.string.label_desde));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// When the session has no recents, the adapter gets a new empty list instead of the
		// session's list.
		if (TranslationSession.getInstance().getRecents().size() == 0)
			adapter = new FavoritesAdapter(getApplicationContext(), new ArrayList());
		else
			adapter = new FavoritesAdapter(getApplicationContext(), TranslationSession.getInstance().getRecents());

		listView.setAdapter(adapter);
		// Single mode lets only one row be swiped open at a time.
		adapter.setMode(Attributes.Mode.Single);
		adapter.notifyDataSetChanged();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				// The tapped position is used as an index into the session's history list.
				Translation translation = (Translation) TranslationSession.getInstance().getHistory().get(i);
				showDetails(translation);
			}
		});

	}

	// Shows the given translation in the dialog_traduccion dialog
	private void showDetails(Translation t)
	{
		final Translation translation = t;
		speaking = false;
		// Index 0 is true when the engine must be set up for the source language before the
		// original-text menu is used, and index 1 likewise for the target language. Both start
		// true, so the first press on either button reinitialises the engine. Pressing one side
		// clears its own flag and sets the other, so repeated presses on the same side reuse the
		// engine, and switching sides rebuilds it.
		final boolean[] frombool = {true, true};
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dialog_traduccion);
		// Width and height are copied into a separate params object and applied only after
		// dialog.show().
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		TextView title = (TextView) dialog.findViewById(R.id.title_detalle);
		final TextView fromLbl = (TextView) dialog.findViewById(R.id.detalle_desde);
		final TextView toLbl = (TextView) dialog.findViewById(R.id.detalle_hacia);
		final TextView fromText = (TextView) dialog.findViewById(R.id.detalle_original);
		final TextView toText = (TextView) dialog.findViewById(R.id.detalle_traduccion);

		fromLbl.setText(TranslatorUtils.getLabelForLanguage(translation.getLangFrom(), FavoritesActivity.this) + ": ");
		toLbl.setText(TranslatorUtils.getLabelForLanguage(translation.getLangTo(), FavoritesActivity.this) + ": ");
		fromText.setText(translation.getOriginalText());
		toText.setText(translation.getTranslatedText());

		ImageButton mIvfrombtnMore = (ImageButton) dialog.findViewById(R.id.desde_more);

		// This button pops up the play, copy and share menu for the original text
		mIvfrombtnMore.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PopupMenu popup = new PopupMenu(FavoritesActivity.this, v);

				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.menu_detail_dialog, popup.getMenu());

				// Example: pressing the original-text button twice and then the translated-text
				// button builds the engine once for the source language, skips the rebuild on the
				// second press, then rebuilds it once for the target language.
				if (frombool[0])
				{
					initTts(TranslatorUtils.getLabelForLanguage(translation.getLangFrom(), getApplicationContext()));
					frombool[0] = false;
					frombool[1] = true;
				}

				popup.show();
				MenuItem item = popup.getMenu().findItem(R.id.detail_play);

				// The play item's title follows the current speaking flag, so the same item serves
				// as pause while speech is running.
				if (speaking)
				{
					item.setTitle(getResources().getString(R.string.pausa));
				}
				else
				{
					item.setTitle(getResources().getString(R.string.play));
				}
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
				{
					@Override
					public boolean onMenuItemClick(MenuItem menuItem)
					{
						int id = menuItem.getItemId();

						switch(id)
						{
							case R.id.detail_play:
								speak(translation.getOriginalText());
								break;

							case R.id.detail_share:
								// The shared text is the source label and text, a blank line, the
								// target label and text, a blank line, then the app name and its
								// store page address built from the package name.
								String message = fromLbl.getText().toString() + fromText.getText().toString() + "\n\n"
										+ toLbl.getText().toString() + toText.getText().toString() + "\n\n";
								String storeLink = getApplicationContext().getResources().getString(R.string.app_name) +
										"\n\n" + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
								Intent shareintent = new Intent();
								shareintent.setAction(Intent.ACTION_SEND);
								shareintent.putExtra(Intent.EXTRA_TEXT, message + storeLink);
								// NEW_TASK is required because the activity is started from the
								// application context rather than from this activity.
								shareintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								shareintent.setType("text/plain");
								getApplicationContext().startActivity(shareintent);
								break;

							case R.id.detail_copy:
								String text = fromText.getText().toString() + "\n\n";
								// Before Honeycomb only the older android.text.ClipboardManager
								// exists; later versions take a ClipData holding the plain text.
								int sdk = Build.VERSION.SDK_INT;
								if (sdk < Build.VERSION_CODES.HONEYCOMB)
								{
									ClipboardManager clipboard = (ClipboardManager) getApplicationContext()
											.getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
									clipboard.setText(text);
								}
								else
								{
									android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getApplicationContext()
											.getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
									android.content.ClipData clip = android.content.ClipData.newPlainText("text", text);
									clipboard.setPrimaryClip(clip);
								}
								Toast.makeText(getApplicationContext(), R.string.toast_copy, Toast.LENGTH_LONG).show();
								break;
						}
						// Returning false reports the menu click as not consumed.
						return false;
					}
				});
			}

		});
		ImageButton mIvtoBtnMore = (ImageButton) dialog.findViewById(R.id.hacia_more);

		// This button pops up the play, copy and share menu for the translated text
		mIvtoBtnMore.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				PopupMenu popup = new PopupMenu(FavoritesActivity.this, v);

				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.menu_detail_dialog, popup.getMenu());

				if (frombool[1])
				{
					initTts(TranslatorUtils.getLabelForLanguage(translation.getLangTo(), getApplicationContext()));
					frombool[1] = false;
					frombool[0] = true;
				}
				popup.show();

				MenuItem item = popup.getMenu().findItem(R.id.detail_play);

				if (speaking)
				{
					item.setTitle(getResources().getString(R.string.pausa));
				}
				else
				{
					item.setTitle(getResources().getString(R.string.play));
				}
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
				{
					@Override
					public boolean onMenuItemClick(MenuItem menuItem)
					{
						int id = menuItem.getItemId();

						switch(id)
						{
							case R.id.detail_play:
								speak(translation.getTranslatedText());
								break;

							case R.id.detail_share:
								// Here the translated side comes first, and the two sides are
								// separated by a single newline.
								String message = toLbl.getText().toString() + toText.getText().toString() + "\n"
										+ fromLbl.getText().toString() + fromText.getText().toString() + "\n\n";
								String storeLink = getApplicationContext().getResources().getString(R.string.app_name) +
										"\n\n" + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
								Intent shareIntent = new Intent();
								shareIntent.setAction(Intent.ACTION_SEND);
								shareIntent.putExtra(Intent.EXTRA_TEXT, message + storeLink);
								shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								shareIntent.setType("text/plain");
								getApplicationContext().startActivity(shareIntent);
								break;

							case R.id.detail_copy:
								String text = toText.getText().toString() + "\n\n";
								int sdk = Build.VERSION.SDK_INT;
								if (sdk < Build.VERSION_CODES.HONEYCOMB)
								{
									ClipboardManager clipboard = (ClipboardManager) getApplicationContext()
											.getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
									clipboard.setText(text);
								}
								else
								{
									android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getApplicationContext()
											.getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
									android.content.ClipData clip = android.content.ClipData.newPlainText("text", text);
									clipboard.setPrimaryClip(clip);
								}
								Toast.makeText(getApplicationContext(), R.string.toast_copy, Toast.LENGTH_LONG).show();
								break;
						}
						return false;
					}
				});
			}
		});

		ImageButton closedialog = (ImageButton) dialog.findViewById(R.id.title_close);

		closedialog.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Speech is stopped and the flag reset before cancelling, so speech does not
				// outlive the dialog and the next dialog starts with play.
				if (dialog.isShowing())
				{
					if (tts.isSpeaking())
					{
						tts.stop();
						speaking = false;
					}
					dialog.cancel();
				}
			}
		});

		ImageButton ivFav = (ImageButton) dialog.findViewById(R.id.menu_heart);

		ivFav.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Shows toast_add_fav when toggleFavorite returns false, and toast_delete_fav
				// otherwise.
				if (!TranslationDatabase.getInstance(v.getContext()).toggleFavorite(translation.getId()))
					Toast.makeText(getApplicationContext(), R.string.toast_add_fav, Toast.LENGTH_LONG).show();
				else
					Toast.makeText(getApplicationContext(), R.string.toast_delete_fav, Toast.LENGTH_LONG).show();

			}
		});

		// An invisible view receives no clicks, so the listener above cannot be reached from this
		// dialog while the button stays hidden.
		ivFav.setVisibility(View.INVISIBLE);
		ivFav.setEnabled(true);
		dialog.show();
		dialog.getWindow().setAttributes(lp);
	}

	private void initTts(final String label)
	{
		// Initializes text to speech in the language of the given label, after releasing the
		// engine it replaces
		if (tts != null)
		{
			// Releases the previous engine before a new one replaces it in the shared field; this
			// also ends any speech it was producing.
			tts.shutdown();
		}
		// The engine starts asynchronously, so language, pitch and rate can only be set inside
		// onInit.
		tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener()
		{
			@Override
			public void onInit(int status)
			{
				if (status == TextToSpeech.SUCCESS)
				{
					// The display label is mapped back to a language code and then to a Locale.
					int result = tts.setLanguage(TranslatorUtils.toLocale(TranslatorUtils.getLanguageForLabel(label, getApplicationContext())));
					// Pitch and rate are applied even when the language turns out to be
					// unsupported; the user is only warned.
					tts.setPitch(1.5f);
					tts.setSpeechRate(0.8f);
					if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
					{
						Toast.makeText(getApplicationContext(), "Language is missing", Toast.LENGTH_LONG).show();
					}
				}
				// The completion listener is registered whatever the init status is.
				tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener()
				{
					@Override
					public void onUtteranceCompleted(String utteranceId)
					{
						// Utterance callbacks arrive off the UI thread, so the flag is reset
						// through runOnUiThread.
						FavoritesActivity.this.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								speaking = false;
							}
						});
					}
				});
			}
		});
	}

	/***
	 * Speaks the given text, or stops the speech if it is already speaking
	 * @param text the text to speak
	 */
	@SuppressWarnings({"deprecation", "unchecked"})
	final void speak(String text)
	{
		// Any current speech is stopped first. With the checks below, a second press while
		// speaking only stops: speaking is true, so it is set to false and nothing is queued.
		if (tts.isSpeaking())
		{
			tts.stop();
		}
		if (!text.equals(""))
		{
			if (speaking)
			{
				tts.stop();
				speaking = false;
			}
			else
			{
				int i;
				HashMap<String, String> params = new HashMap<String, String>();
				// With this older speak API, the completion listener fires only for utterances
				// that carry an ID; the package name serves as that ID.
				params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, getPackageName());
				// QUEUE_ADD appends, but the queue is already empty here because any speech was
				// stopped above.
				i = tts.speak(text, TextToSpeech.QUEUE_ADD, params);

				// If the engine rejects the request, speaking stays false and the menu keeps
				// showing play.
				if (i == TextToSpeech.SUCCESS){
					speaking = true;
				}

			}
		}
		else
		{
			// Empty text is not sent to the engine; a centred toast is shown instead.
			Toast toast = Toast.makeText(this, R.string.message_empty, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Releases the engine that initTts created most recently.
		tts.shutdown();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Every options item, including the up arrow, simply goes back.
		onBackPressed();
		return true;
	}
}
