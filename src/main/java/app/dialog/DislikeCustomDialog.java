/*
 * Shows a dislike dialog that lists filter words in a TTDislikeListView. The constructor flattens
 * the given words into the words field once. The WordAdapter installed in onCreate reads that same
 * list for its count, items and row labels. The layout and the list view id reach the superclass
 * through the overridden getters.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.belnebex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的不感兴趣弹窗
 */
public class DislikeCustomDialog extends TTDislikeDialogAbstract {

    /**
     * Built by flattenWords in the constructor, so it holds only words without second options, and
     * it is an empty list rather than null when null input is given.
     */
    public final List<FilterWord> words;
    public DislikeCallback listener;

    public DislikeCustomDialog(Context context, List<FilterWord> romList) {
        super(context);
        words = flattenWords(romList);
    }

    public interface DislikeCallback{

    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTDislikeListView listView = findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new WordAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    public void setListener(DislikeCallback listener) {
        this.listener = listener;
    }

    // 将带二级选项的词展开为单层列表
    public final List<FilterWord> flattenWords(List<FilterWord> words) {
        // Recurses into each word's options, so only leaf words are kept and their parent words
        // are dropped; for example [A, B with options C and D] becomes [A, C, D], and a null list
        // yields an empty result.
        List<FilterWord> result = new ArrayList<>();
        if (words != null) {
            for (FilterWord word : words) {
                if (word.hasSecondOptions()) {
                    result.addAll(flattenWords(word.getOptions()));
                } else {
                    result.add(word);
                }
            }
        }
        return result;
    }

    public class WordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return words == null ? 0 : words.size();
        }

        @Override
        public Object getItem(int position) {
            return words == null ? null : words.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row only when it is a TextView and otherwise creates a plain
            // TextView; each row shows just the word's name.
            TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            textView.setText(words.get(position).getName());
            return textView;
        }
    }
}
