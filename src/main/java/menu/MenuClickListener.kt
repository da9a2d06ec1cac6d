package menu

import android.content.Intent
import app.home.tasks.logoutConfirmTask
import dt.dws.jalnetec.presentation.datamanagement.DataActivity
import dt.dws.jalnetec.presentation.home.HomeActivity
import dt.dws.jalnetec.presentation.reading.SelectRouteActivity
import dt.dws.jalnetec.presentation.settings.SettingsActivity

/**
 * Action of a Home tile: 0 "Dữ liệu" opens DataActivity, 1 "Ghi chỉ số" SelectRouteActivity,
 * 2 "Cài đặt" SettingsActivity, 3 "Đăng xuất" asks and logs out.
 */
class MenuClickListener(private val activity: HomeActivity, private val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> activity.startActivity(Intent(activity, DataActivity::class.java))
            1 -> activity.startActivity(Intent(activity, SelectRouteActivity::class.java))
            2 -> activity.startActivity(Intent(activity, SettingsActivity::class.java))
            else -> activity.launchInScope { activity.logoutConfirmTask() }
        }
    }
}
