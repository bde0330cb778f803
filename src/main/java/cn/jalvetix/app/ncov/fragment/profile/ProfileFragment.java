/*
 * Shows the profile menu and sends each tap on its five menu rows to a page, a logout, an exit
 * prompt or an update check. initViews and onClick do no work themselves. Each builds an AspectJ
 * join point and a closure and hands both to an aspect, either the permission request or the
 * single-click filter, and the static body method runs only if that aspect proceeds. The static
 * join point parts are built once in the static initializer. Each method's annotation is looked up
 * by reflection on its first call and then cached in a static field.
 */
package cn.jalvetix.app.ncov.fragment.profile;

import android.content.DialogInterface;

import butterknife.BindView;

import cn.jalvetix.app.ncov.R;
import cn.jalvetix.app.ncov.fragment.common.AboutFragment;
import cn.jalvetix.app.ncov.system.core.BaseFragment;
import cn.jalvetix.app.ncov.system.utils.TokenUtils;
import cn.jalvetix.app.ncov.system.utils.XToastUtils;
import cn.jalvetix.app.ncov.system.utils.data.DataUtil;
import cn.jalvetix.app.ncov.system.utils.sdkinit.XUpdateInit;

import com.xuexiang.xaop.annotation.Permission;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xaop.aspectj.PermissionAspectJ;
import com.xuexiang.xaop.aspectj.SingleClickAspectJ;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.XUtil;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 我的页面
 */
@Page(anim = CoreAnim.none)
public class ProfileFragment extends BaseFragment implements SuperTextView.OnSuperTextViewClickListener {

    /**
     * Shared by all instances: initJoinPoints sets the join point parts once, and the annotations
     * are filled in on the first call of each method.
     */
    private static JoinPoint.StaticPart initViewsJoinPoint = null;
    private static Annotation initViewsAnnotation;
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    private static Annotation onClickAnnotation;

    @BindView(R.id.riv_head_pic)
    RadiusImageView rivHeadPic;
    @BindView(R.id.menu_update)
    SuperTextView menuUpdate;
    @BindView(R.id.menu_about)
    SuperTextView menuAbout;
    @BindView(R.id.stv_pwd)
    SuperTextView stvPwd;
    @BindView(R.id.menu_change_account)
    SuperTextView menuChangeAccount;
    @BindView(R.id.menu_logout)
    SuperTextView menuLogout;

    static {
        // Has to run before any initViews or onClick call, because makeJP reads the parts set
        // here.
        initJoinPoints();
    }

    // Builds the static join point parts used by the woven initViews and onClick
    private static void initJoinPoints() {
        Factory factory = new Factory("ProfileFragment.java", ProfileFragment.class);
        initViewsJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "initViews", "cn.jalvetix.app.ncov.fragment.profile.ProfileFragment", "", "", "", "void"),
                92);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.jalvetix.app.ncov.fragment.profile.ProfileFragment",
                "com.xuexiang.xui.widget.textview.supertextview.SuperTextView", "view", "", "void"), 108);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    public boolean isLazyLoad() {
        return false;
    }

    @Permission(value = "android.permission-group.STORAGE")
    @Override
    protected void initViews() {
        try {
            JoinPoint joinPoint = Factory.makeJP(initViewsJoinPoint, this, this);
            PermissionAspectJ aspect = PermissionAspectJ.aspectOf();
            Object[] args = {this, joinPoint};
            // If the aspect never proceeds, for example because the permission is refused, the
            // closure is not run and initViewsPermissionAdvice does not execute.
            ProceedingJoinPoint proceedingJoinPoint = new ProfileFragment$AjcClosure1(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = initViewsAnnotation;
            // Reflection runs only while the cache is empty. Later calls reuse the stored
            // annotation, and a repeated lookup would just store the same value.
            if (annotation == null) {
                annotation = ProfileFragment.class.getDeclaredMethod("initViews").getAnnotation(Permission.class);
                initViewsAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            // Any Throwable from the aspect or from the reflection lookup, checked ones such as
            // NoSuchMethodException included, is rethrown unchanged and not wrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Body of initViews, run through the permission aspect
    static final void initViewsPermissionAdvice(ProfileFragment fragment, JoinPoint joinPoint) {

    }

    @Override
    protected TitleBar createTitleBar() {
        return null;
    }

    @Override
    protected void initListeners() {
        // The head picture gets no listener, so only these five rows reach onClick.
        stvPwd.setOnSuperTextViewClickListener(this);
        menuAbout.setOnSuperTextViewClickListener(this);
        menuChangeAccount.setOnSuperTextViewClickListener(this);
        menuLogout.setOnSuperTextViewClickListener(this);
        menuUpdate.setOnSuperTextViewClickListener(this);
    }

    @SingleClick
    @Override
    public void onClick(SuperTextView view) {
        try {
            // The join point records this fragment as both this and target, with the clicked view
            // as its only argument.
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
            SingleClickAspectJ aspect = SingleClickAspectJ.aspectOf();
            Object[] args = {this, view, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ProfileFragment$AjcClosure3(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                annotation = ProfileFragment.class.getDeclaredMethod("onClick", SuperTextView.class)
                        .getAnnotation(SingleClick.class);
                onClickAnnotation = annotation;
            }
            // A tap that the single-click aspect filters out never reaches onMenuClick.
            aspect.aroundJoinPoint(proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Body of onClick, run through the single-click aspect
    static final void onMenuClick(ProfileFragment fragment, SuperTextView view, JoinPoint joinPoint) {
        // Any view id not listed below does nothing.
        switch (view.getId()) {
            case R.id.stv_pwd:
                fragment.openPage(PwdFragment.class);
                break;
            case R.id.menu_about:
                fragment.openPage(AboutFragment.class);
                break;
            case R.id.menu_change_account:
                // Changing account clears the login through TokenUtils and closes the hosting
                // activity right away, with no confirm dialog, unlike menu_logout.
                TokenUtils.logout();
                fragment.getActivity().finish();
                break;
            case R.id.menu_logout:
                // Confirming dismisses the dialog and exits the app, and cancelling only dismisses
                // it. Neither handler captures the fragment.
                DialogLoader.getInstance().showConfirmDialog(fragment.getContext(), fragment.getString(R.string.lab_logout_confirm),
                        fragment.getString(R.string.lab_yes), (dialog, which) -> onLogoutConfirm(dialog, which),
                        fragment.getString(R.string.lab_no), (dialog, which) -> onLogoutCancel(dialog, which));
                break;
            case R.id.menu_update:
                // The online flag is read at tap time. In offline mode only a warning toast
                // appears and no update check is made.
                if (DataUtil.useOnline){
                    XUpdateInit.checkUpdate(fragment.getContext(),true);
                } else {
                    XToastUtils.warning("当前处于离线状态");
                }

                break;
        }
    }

    /**
     * The dialog is dismissed before XUtil.exitApp() is called.
     */
    private static void onLogoutConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        XUtil.exitApp();
    }

    private static void onLogoutCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The cast to T, which the caller infers as an unchecked type, lets checked exceptions pass
     * without being declared. The RuntimeException return type lets callers write throw
     * sneakyThrow(...), and the method itself never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
