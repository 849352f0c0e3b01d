/*
 * Feeds a swipeable list of favorite translations. The constructor reverses the given list and
 * hands it to the session as history; generateView builds each row with a trash button, and
 * fillValues fills two text previews and a popup menu for copy and share. The trash handler
 * deletes the favorite from the database, then drops it from the adapter's list and the session's
 * recents and history lists before closing the swipe and refreshing. Rows are read by index from
 * the list, so getCount and getItemId follow its current size and order.
 */
package english.amharic.translator.adapter;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import english.amharic.translator.R;
import english.amharic.translator.model.Translation;
import english.amharic.translator.database.TranslationDatabase;
import english.amharic.translator.tools.TranslationSession;
import english.amharic.translator.tools.TranslatorUtils;

import java.util.List;

public class FavoritesAdapter extends BaseSwipeAdapter {

    Context context;
    /**
     * Raw list of Translation objects in reversed order; every read casts its elements, so any
     * other type in it fails with ClassCastException when bound.
     */
    List items;
    private Boolean menuOpen;

    /**
     * Reverses the incoming list through TranslatorUtils and passes the adapter's own list
     * reference to the session as its history.
     */
    public FavoritesAdapter(Context c, List items) {
        context = c;
        this.items = TranslatorUtils.reverseList(items);
        TranslationSession.getInstance().setHistory(this.items);
    }

    /**
     * Inflates a new row with no parent view and wires its trash button; getSwipeLayoutResourceId
     * returns R.id.swipe whatever the position, so every row finds its SwipeLayout under that id.
     */
    @Override
    public View generateView(final int position, final ViewGroup parent) {

        View v = LayoutInflater.from(context).inflate(
                R.layout.listview_item_fav, null);
        final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));

        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {

            }
        });

        v.findViewById(R.id.trash).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's position is read at the tap, since the row may have been made for
                        // another position.
                        int shown = ((AdapterView) parent).getPositionForView(v);
                        Translation trans = (Translation) items.get(shown);
                        // Deletes from the database by id first, then removes the same object from
                        // the adapter list and both session lists, so the row is gone from all of
                        // them by the time notifyDataSetChanged runs.
                        TranslationDatabase.getInstance(context)
                                .removeFavorite(trans.getId());
                        items.remove(trans);
                        TranslationSession.getInstance().getRecents()
                                .remove(trans);
                        TranslationSession.getInstance().getHistory()
                                .remove(trans);
                        // Clears the swipe state held for this index and for this layout before
                        // the refresh.
                        closeItem(shown);
                        swipeLayout.close();
                        removeShownLayouts(swipeLayout);
                        notifyDataSetChanged();
                        Toast.makeText(context, R.string.toast_delete_fav, Toast.LENGTH_LONG)
                                .show();
                    }
                });


        return v;
    }

    @Override
    public void fillValues(final int position, View convertView) {

        // Each text is cut to the R.integer.sub_string length: with a limit of 20, a 25-character
        // text shows its first 20 characters plus "... ", while one of exactly 20 is shown whole.
        String s = ((Translation) items.get(position)).getOriginalText();
        String cad = s.length() > context.getResources().getInteger(
				R.integer.sub_string) ? s.substring(
                0,
				context.getResources().getInteger(
						R.integer.sub_string))
                + "... " : s;
        ((TextView) convertView.findViewById(R.id.txt_original))
                .setText(cad);

        TextView tvTVtranslation = (TextView) convertView
                .findViewById(R.id.txt_traduccion);
		s = ((Translation) items.get(position)).getTranslatedText();
		if (s.length() > context.getResources().getInteger(
				R.integer.sub_string)) {
			s = s.substring(0, context.getResources().getInteger(
					R.integer.sub_string))
					+ "... ";
		}
        tvTVtranslation.setText(s);
        menuOpen = false;
        ImageButton menuButton = (ImageButton) convertView
                .findViewById(R.id.menuButton_more);

        // The menu is rebuilt on each tap, and its item handler reads items.get(position) with the
        // position this row was filled for, not one looked up at the tap.
        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu popUp = new PopupMenu(context, v);
                popUp.getMenuInflater();
                popUp.inflate(R.menu.menu_favorito);
                popUp.show();
                popUp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem arg0) {
                        Translation trans = (Translation) items.get(position);
                        String social = "";
                        // Only the copy and share entries are handled; any other item id does
                        // nothing, and the handler returns false either way.
                        switch (arg0.getItemId()) {
                            case R.id.fav_copy:
                                // Copy puts the original and the translation, each followed by a
                                // blank line, on the clipboard, using the old text
                                // ClipboardManager below Honeycomb and a plain-text ClipData from
                                // Honeycomb up.
                                social = trans.getOriginalText() + "\n\n"
                                        + trans.getTranslatedText() + "\n\n";
                                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                                            .getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboard.setText(social);
                                } else {
                                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                                            .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText(
                                            "text", social);
                                    clipboard.setPrimaryClip(clip);
                                }
                                Toast.makeText(context, R.string.toast_copy, Toast.LENGTH_LONG).show();
                                break;
                            case R.id.fav_share:
                                // Share prefixes each text with its language label from
                                // TranslatorUtils, then appends the app name and a Play Store
                                // address built from the package name.
                                social = TranslatorUtils.getLabelForLanguage(
                                        trans.getLangFrom(), context)
                                        + ": " + trans.getOriginalText()
                                        + "\n\n"
                                        + TranslatorUtils.getLabelForLanguage(
                                        trans.getLangTo(), context) + ": "
                                        + trans.getTranslatedText()
                                        + "\n\n";
                                social += context.getResources().getString(
                                        R.string.app_name)
                                        + "\n\n"
                                        + "https://play.google.com/store/apps/details?id="
                                        + context.getPackageName();
                                Intent intent1 = new Intent();
                                intent1.setAction(Intent.ACTION_SEND);
                                intent1.putExtra(Intent.EXTRA_TEXT, social);
                                // The adapter holds a plain Context rather than an Activity, and
                                // starting an activity from a non-Activity context needs
                                // FLAG_ACTIVITY_NEW_TASK.
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent1.setType("text/plain");
                                context.startActivity(intent1);
                        }
                        return false;
                    }
                });
            }
        });
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns null rather than an item; code that needs the Translation must read items directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * The id is just the index, so it shifts when an earlier row is deleted.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
