/*
 * A centred popup that collects a reason for cancelling the order with the given id and sends it
 * to the server. onCreate wires the layout's buttons and text field: cancel just closes, while
 * confirm checks the trimmed text and calls cancelOrder. cancelOrder builds a CancelOrder body and
 * posts it through the patient or the doctor endpoint, depending on which app is running. Both
 * success and error close the dialog after a toast, so a failed request needs the dialog to be
 * opened again. getImplLayoutId supplies the layout that the findViewById calls in onCreate depend
 * on.
 */
package com.dalsatec.doctor.im.team;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.android.base.net.retrofit.HttpHelper;
import com.android.base.net.retrofit.HttpResponseObserver;
import com.android.base.net.retrofit.HttpUtil;
import com.android.base.util.ToastUtil;
import com.dalsatec.doctor.R;
import com.dalsatec.doctor.bean.CancelOrder;
import com.dalsatec.patient.bean.ResBody;
import com.dalsatec.patient.net.Api;
import com.dalsatec.patient.util.UserTypeUtil;
import com.lxj.xpopup.core.CenterPopupView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class CancelOrderDialog extends CenterPopupView {
    /**
     * Order id put into the request body; set once in the constructor.
     */
    private int id;
    public CancelOrderDialog(Context context,int id) {
        super(context);
        this.id=id;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        QMUIRoundButton btnCancel = findViewById(R.id.btn_cancel);
        TextView tvCount = findViewById(R.id.tv_count);
        QMUIRoundButton btnOk = findViewById(R.id.btn_ok);
        EditText editText = findViewById(R.id.editText);
        btnCancel.setOnClickListener(v -> {
            dismiss();
        });
        btnOk.setOnClickListener(v -> {
            String text = editText.getText().toString().trim();
            // Empty or whitespace-only input is refused with a toast asking for a reason, and no
            // request is sent.
            if (TextUtils.isEmpty(text)) {
                ToastUtil.showToast("请输入取消原因");
                return;
            }
            cancelOrder(text);
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Past 20 characters the counter stops updating and keeps its last value, e.g.
                // typing one character at a time leaves "20/20" once the 21st is entered; nothing
                // in this listener shortens the text itself.
                if (editable.length() > 20) {
                    return;
                }
                tvCount.setText(editable.length() + "/20");
            }
        });
    }

    private void cancelOrder(String text) {
        CancelOrder cancelOrder = new CancelOrder();
        cancelOrder.setReason(text);
        cancelOrder.setId(id);
        // The app type only picks the endpoint; both branches send the same body and handle the
        // response the same way.
        if (UserTypeUtil.INSTANCE.isPatientApp()) {
            HttpHelper.getInstance().getService(Api.class)
                    .patientCancelOrder(cancelOrder)
                    .compose(HttpUtil.defaultSchedulers())
                    .subscribe(new HttpResponseObserver<ResBody>() {

                        @Override
                        public void onSuccess(ResBody dataObject, String code, String msg) {
                            // A toast confirms the cancellation and the dialog closes; no result
                            // is passed back to whoever opened it.
                            ToastUtil.showToast("取消成功");
                            dismiss();
                        }

                        @Override
                        public void onError(@androidx.annotation.Nullable Throwable e, String msg) {
                            // The observer's message is shown as is, and the dialog still closes.
                            ToastUtil.showToast(msg);
                            dismiss();
                        }
                    });
        } else {
            HttpHelper.getInstance().getService(Api.class)
                    .cancelOrder(cancelOrder)
                    .compose(HttpUtil.defaultSchedulers())
                    .subscribe(new HttpResponseObserver<ResBody>() {

                        @Override
                        public void onSuccess(ResBody dataObject, String code, String msg) {
                            ToastUtil.showToast("取消成功");
                            dismiss();
                        }

                        @Override
                        public void onError(@androidx.annotation.Nullable Throwable e, String msg) {
                            ToastUtil.showToast(msg);
                            dismiss();
                        }
                    });
        }
    }

    @Override
    protected int getImplLayoutId() {
        // The layout must contain btn_cancel, tv_count, btn_ok and editText, which onCreate looks
        // up by id.
        return R.layout.dialog_cancel_order;
    }
}
