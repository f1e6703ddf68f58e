package com.telsarel.gallery3d.app;

import android.view.View;

/**
 * Routes toolbar clicks to the login panel; views without a known id are treated as tags.
 */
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
    case 2131493027: 
      this.owner.reset();
      return;
    case 2131493029: 
      this.owner.deleteDigit();
      return;
    case 2131493091: 
      // This id is deliberately ignored.
      return;
    default: 
      // Default views must carry a String tag, or the cast fails.
      this.owner.appendDigit((String)paramView.getTag());
      return;
    }
  }
}
