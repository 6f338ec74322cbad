/* Stand-in for Banner's OnBannerClickListener (library not served here): a tap on a page, with its data index. */
package com.ms.banner.listener;

import java.util.List;

public interface OnBannerClickListener {
    void onBannerClick(List datas, int position);
}
