/*
 * Runs the start-up request each time the view reaches STARTED and reacts to every result it
 * emits. The first result removes the loading screen. Failure shows a forced-update prompt, Error
 * a dialog that finishes the host, NoResponse a network prompt, and Success either opens the close
 * screen or starts refresh timers, the heat map fetch and the admin banner. refreshTimer is shared
 * fragment state that is cancelled before replacement.
 */
package app.home

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.dialogs.toDialog
import app.startup.StartupFlow
import app.home.vm.fetchHeatMap
import app.profile.OptionDialogListener
import app.ui.adapter.UrlClickListener
import common.showUpdateDialog
import api.ApiProcessor
import logging.AppLog
import common.LaterClickListener
import common.UpdateClickListener
import gps.godmaps.tw.R
import gps.godmaps.tw.main.CloseActivity
import java.util.Timer
import app.helpers.AppUtils
import kotlinx.coroutines.isActive

suspend fun HomeFragment.requestData(){
    // The block is cancelled when the view drops below STARTED and reruns on the next start, so
    // startUp runs again after each return.
    viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED){
        AppLog.d("HomeFragment","repeat on start")
        // The flag is true only while this coroutine is active and the API cache already has
        // entries.
        viewModel.startupFlow.startUp(
            requireContext(), isActive && ApiProcessor.cache.isNotEmpty()).collect{ result->
            AppLog.d("HomeFragment","start up $result")
            // The first result ends the loading screen; its dialogs show over the home screen.
            LoadingFragment.dismiss(parentFragmentManager)
            when (result) {
                StartupFlow.Result.Failure -> {
                    AppLog.d("HomeFragment","AppUpdate")
                    // Periodic fetches stop before the prompt, which cannot be dismissed without a
                    // button.
                    refreshTimer?.cancel()
                    requireActivity().let { activity->
                        AlertDialog.Builder(activity)
                            .setMessage(R.string.foce_update_tip)
                            .setPositiveButton(R.string.uptdate_now, UpdateClickListener(0, activity))
                            .setNegativeButton(R.string.later_try, LaterClickListener(0, activity))
                            .setCancelable(false)
                            .create()
                            .show()

                    }

                }
                is StartupFlow.Result.Error -> {
                    refreshTimer?.cancel()

                    val dialog="".toDialog(requireContext(),getString(R.string.app_name),getString(R.string.confirm),null, FinishActivityAction(this@requestData))
                    dialog.setCancelable(false)
                    dialog.show()
                }
                is StartupFlow.Result.Success -> {
                    // Close data alone is not enough: with a non-empty cache the normal path runs
                    // instead.
                    if(result.closeData!=null && ApiProcessor.cache.isEmpty()){
                        startActivity(Intent(requireContext(),CloseActivity::class.java).apply {
                            putExtra("bundle_key_data", result.closeData)
                        })
                        AppUtils.finishFragmentHost(this@requestData)
                    }
                    else {
                        if (result.isShowUpdate)
                            requireActivity().showUpdateDialog(EmptyAction)
                        viewModel.updateLocation()
                        // Cancelling first keeps a rerun of this block from stacking a second set
                        // of tasks.
                        refreshTimer?.cancel()
                        refreshTimer = Timer().apply {
                            // All three tasks start at once and share one Timer thread, repeating
                            // every 64000, 32000 and 47000 ms.
                            schedule(FetchFeatureTask(this@requestData), 0, 64000)
                            schedule(FetchMapTask(this@requestData), 0, 32000)
                            schedule(FetchMessageTask(this@requestData), 0, 47000)
                        }
                        viewModel.fetchHeatMap()
                        val pref = requireContext().getSharedPreferences("GPS_VER_2023_v1", Context.MODE_PRIVATE)
                        val adminUrl = pref.getString("adminURL", null)


                        // A null or empty adminURL hides the banner; otherwise clicking it opens
                        // that URL.
                        if (adminUrl.isNullOrEmpty())
                            contentBinding!!.adminBanner.visibility = View.GONE
                        else {
                            contentBinding!!.adminBanner.visibility = View.VISIBLE
                            contentBinding!!.adminBanner.setOnClickListener(UrlClickListener(adminUrl, 2, this@requestData))
                        }
                    }
                }
                // Unlike Failure and Error, this leaves refreshTimer running.
                StartupFlow.Result.NoResponse -> {
                    requireActivity().let { activity ->

                        AlertDialog.Builder(activity)
                            .setTitle(R.string.app_name)
                            .setMessage(R.string.network_error)
                            .setPositiveButton(R.string.go_to_setting, OptionDialogListener(2, activity))
                            .setNegativeButton(R.string.later_try, UpdateClickListener(1, activity))
                            .setCancelable(false)
                            .create()
                            .show()
                    }

                }
            }
        }
    }
}
