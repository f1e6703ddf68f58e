/*
 * Keypad click handler for the login panel. Clear resets the input, delete removes a digit, and
 * any other key appends the digit stored in its tag.
 */
package com.telsarel.gallery3d.app;

import android.view.View;

import com.telsarel.gallery3d.R;

class ToolbarClickListener implements View.OnClickListener
{
  final LoginPanelHelper owner;
  
  ToolbarClickListener(LoginPanelHelper paramLoginPanelHelper)
  {
    this.owner = paramLoginPanelHelper;
  }
  
  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case R.id.key_clear: 
      this.owner.reset();
      return;
    case R.id.key_delete: 
      this.owner.deleteDigit();
      return;
    // The create button is deliberately ignored here.
    case R.id.safebox_create_btn: 
      return;
    default: 
      // Every other key must carry a String tag, or the cast fails.
      this.owner.appendDigit((String)paramView.getTag());
      return;
    }
  }
}
