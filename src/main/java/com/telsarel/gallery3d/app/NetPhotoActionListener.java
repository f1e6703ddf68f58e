/*
 * Click handler that acts as the back key for the net photo page, whatever view was clicked.
 */
package com.telsarel.gallery3d.app;

import android.view.View;

class NetPhotoActionListener implements View.OnClickListener
{
  final NetPhotoPage page;
  
  NetPhotoActionListener(NetPhotoPage netPhotoPage)
  {
    this.page = netPhotoPage;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.page.onBackPressed();
  }
}
