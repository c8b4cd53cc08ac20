/*
 * Edits one text field of a company profile and saves it. ATComEdit passes the tapped row's view
 * id in "id" and the profile in "data". initView reads both and, after the first layout, sets the
 * title, input height and starting text for that id. submit writes the new text into the profile
 * and sends it through JobLogic. onReceiverNotify returns the server's copy as the result and
 * closes the screen on success.
 */
package com.selraria.nongxin.cn.job.ui.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.dorlero.commonlib.utils.SnackbarUtil;
import com.dorlero.commonlib.widgets.ActionBar;
import com.dorlero.commonlib.widgets.BaseDialog;
import com.dorlero.commonlib.widgets.LoadingDialog;
import com.selraria.nongxin.cn.base.ui.BaseActivity;
import com.selraria.nongxin.cn.base.utils.AndroidUtil;
import com.selraria.nongxin.cn.job.R;
import com.selraria.nongxin.cn.job.entity.JobCompany;

import app.config.event.EventCenter;
import app.job.JobActions;
import app.job.logic.JobLogic;

public class ATComEditSub extends BaseActivity {
    public JobLogic presenter;

    /**
     * View id of the ATComEdit row that opened this screen. It is -1 when the extra is absent,
     * which closes the screen.
     */
    public int fieldId;
    public JobCompany company;
    public EditText inputView;

    @Override
    public void initView() {
        ActionBar actionBar = findViewById(R.id.actionbar);
        actionBar.showBack(this);
        actionBar.setRightBtn("保存", v -> submit());
        inputView = findViewById(R.id.inputView);
        if (getIntent() == null) {
            finish();
            return;
        }
        fieldId = getIntent().getIntExtra("id", -1);
        company = getIntent().getParcelableExtra("data");
        // A negative id or a missing profile leaves nothing to edit.
        if (fieldId < 0 || company == null) {
            finish();
            return;
        }

        // Setup waits for the first global layout so the input's layout params exist and can be
        // resized. The listener removes itself first, so it runs only once.
        inputView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                inputView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // An id that matches none of these rows keeps the layout's default title, height
                // and empty text.
                if (fieldId == R.id.layoutname) {
                    actionBar.setTitle("公司名称");
                    // Single-line fields get the 50dip height; long-text fields get 200dip with
                    // the text anchored at the top.
                    inputView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.dip_50);
                    inputView.setText(company.name);
                } else if (fieldId == R.id.layoutintro) {
                    actionBar.setTitle("公司简介");
                    inputView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.dip_200);
                    inputView.setText(company.introduction);
                    inputView.setGravity(Gravity.TOP);
                } else if (fieldId == R.id.layoutemail) {
                    actionBar.setTitle("公司邮箱");
                    inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    inputView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.dip_50);
                    inputView.setText(company.email);
                } else if (fieldId == R.id.layoutwebsite) {
                    actionBar.setTitle("公司网址");
                    inputView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.dip_50);
                    inputView.setText(company.website);
                } else if (fieldId == R.id.layouttel) {
                    actionBar.setTitle("公司座机");
                    inputView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.dip_50);
                    inputView.setText(company.telephone);
                } else if (fieldId == R.id.layoutmobile) {
                    actionBar.setTitle("移动电话");
                    inputView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.dip_50);
                    inputView.setText(company.mobile);
                } else if (fieldId == R.id.layoutculture) {
                    actionBar.setTitle("公司文化");
                    inputView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.dip_200);
                    inputView.setText(company.culture);
                    inputView.setGravity(Gravity.TOP);
                }

                // The new height takes effect only after this layout pass.
                inputView.requestLayout();
            }
        });
    }

    private void submit() {
        if (AndroidUtil.isFastDoubleClick()) {
            return;
        }
        // Empty input is refused, so a field cannot be cleared through this screen.
        String content = inputView.getText().toString();
        if (TextUtils.isEmpty(content)) {
            SnackbarUtil.showWarning(inputView, "您还没有输入任何内容").show();
            return;
        }

        // Unchanged text closes without setResult, so ATComEdit gets RESULT_CANCELED and keeps its
        // data.
        if (fieldId == R.id.layoutname) {
            if (content.equals(company.name)) {
                finish();
                return;
            }
            company.name = content;
        } else if (fieldId == R.id.layoutintro) {
            if (content.equals(company.introduction)) {
                finish();
                return;
            }
            company.introduction = content;
        } else if (fieldId == R.id.layoutemail) {
            if (content.equals(company.email)) {
                finish();
                return;
            }
            company.email = content;
        } else if (fieldId == R.id.layoutwebsite) {
            if (content.equals(company.website)) {
                finish();
                return;
            }
            company.website = content;
        } else if (fieldId == R.id.layouttel) {
            if (content.equals(company.telephone)) {
                finish();
                return;
            }
            company.telephone = content;
        } else if (fieldId == R.id.layoutmobile) {
            if (content.equals(company.mobile)) {
                finish();
                return;
            }
            company.mobile = content;
        } else if (fieldId == R.id.layoutculture) {
            if (content.equals(company.culture)) {
                finish();
                return;
            }
            company.culture = content;
        }

        // An id that matches no branch still reaches here and submits the profile unchanged.
        loadingDialog = LoadingDialog.createLoadingDialog(this);

        if (presenter == null) {
            presenter = new JobLogic(this);
        }
        // Both file arguments are null because only text changes on this screen.
        presenter.updateCompanyWithFiles(makeAction(JobActions.ACTION_COMPANY_UPDATE), company, null, null);
    }

    public LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.job_activity_job_company_edit_sub;
    }

    @Override
    public void initArgs(Bundle args) {
    }

    @Override
    public void addListener() {
        EventCenter.getInstance().register(getAction(), this);
    }

    @Override
    public void removeListener() {
        EventCenter.getInstance().unregister(getAction(), this);
    }

    @Override
    public void onReceiverNotify(int action, Object obj, int status) {
        // status 0 is success, 3 and 4 are failures
        switch (status) {
            // On failure, the screen stays open with the typed text so the save can be retried.
            case 3:
            case 4:
                BaseDialog.closeDialog(loadingDialog);
                SnackbarUtil.showError(inputView, "" + obj).show();
                break;
            // Only success returns a result; ATComEdit adopts this server copy under
            // REQUEST_COMMON_EDIT.
            case 0:
                BaseDialog.closeDialog(loadingDialog);
                Intent intent = new Intent();
                intent.putExtra("data", (JobCompany) obj);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void initData() {

    }
}
