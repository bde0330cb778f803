/*
 * Connects a RecordsFragment's list and pull-to-refresh fields to views in its inflated layout,
 * and later releases them. The constructor fills both fields by id, and unbind clears them along
 * with the stored target, so each binding can be unbound only once.
 */
package cn.jalvetix.app.ncov.fragment.records;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jalvetix.app.ncov.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RecordsFragment_ViewBinding implements Unbinder {
  private RecordsFragment target;

  @UiThread
  public RecordsFragment_ViewBinding(RecordsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordsFragment target = this.target;
    // A null target means unbind already ran, so a second call throws rather than passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
