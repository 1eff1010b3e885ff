/*
 * Dialog fragment with confirm and cancel buttons that reports the user's choice to a
 * ConfirmListener and then closes. onCreateView inflates the layout, makes the window background
 * transparent and wires both buttons to this fragment's onClick, which dispatches on the view id.
 */
package template.download.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import androidx.fragment.app.DialogFragment;

import com.belnebex.R;

public class WifiConfirmDialog extends DialogFragment implements View.OnClickListener {

    public AppCompatButton confirmButton;
    public AppCompatButton cancelButton;
    public ConfirmListener listener;

    public void setListener(ConfirmListener listener){
        this.listener = listener;
    }
    /**
     * A listener must be set before any click. The listener is called before dismiss() on both buttons.
     */
    @Override
    public void onClick(View view) {
        // Clicks from any view id other than the two buttons are ignored.
        switch (view.getId()){
            case R.id.ib_confirm:{
                listener.onConfirm();
                dismiss();
            }
            break;
            case R.id.ib_cancel:{
                listener.onCancel();
                dismiss();
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Color 0 is fully transparent, so only the layout's own drawing shows. requireDialog
        // throws IllegalStateException if the fragment has no dialog at this point.
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View rootView = inflater.inflate(R.layout.dialog_wifi_confirm, container, false);
        confirmButton = rootView.findViewById(R.id.ib_confirm);
        cancelButton = rootView.findViewById(R.id.ib_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return rootView;
    }

    public interface ConfirmListener{
        void onConfirm();
        void onCancel();
    }
}
