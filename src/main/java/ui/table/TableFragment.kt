/*
 * Shows a list screen whose rows come from a view model loaded by URL, under a toolbar titled from
 * the fragment arguments. onViewCreated wires the row click handler, toolbar navigation and the
 * RecyclerView, then observes the view model's state before calling request with the URL. Loading,
 * success, error and network failure states all update this view. Success flattens each group into
 * its header followed by its items. Row clicks act on the row's type: some open a URL outside this
 * screen, and others replace the fragment container with a nested table, web view or history
 * screen, putting this fragment on the back stack.
 */
package ui.table

import app.ui.adapter.MixAdapter
import app.ui.adapter.ToggleClickListener
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Slide
import browser.openExternalUrl
import utils.DeviceUtils.Companion.openUrl
import app.dialogs.toDialog as createConfirmDialog
import gps.godmaps.tw.R
import gps.godmaps.tw.databinding.FragmentTableBinding
import app.history.HistoryFragment
import model.MixType
import app.helpers.AppUtils.addToBackStack
import app.helpers.AppUtils.finishFragmentHost
import app.helpers.AppUtils.openFacebookLink
import app.profile.OptionDialogListener
import app.startup.BackExitFragment
import logging.AppLog
import common.UpdateClickListener
import table.model.TableViewModel
import table.model.request
import app.webview.WebViewFragment

/**
 * Reads its URL and title only from arguments, so a nested table is opened by putting the same two
 * keys into a new instance.
 */
class TableFragment : BackExitFragment() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so the view tree is not held after the
     * view is gone; the !! uses below rely on a live view.
     */
    private var binding: FragmentTableBinding? = null
    /**
     * Created in onViewCreated; each Success state rewrites its items list in place.
     */
    private var adapter: MixAdapter? = null
    /**
     * With no argument the URL is empty and request receives "".
     */
    private val url by lazy {
        arguments?.getString("BUNDLE_KEY_URL") ?: ""
    }
    /**
     * Read once, on first use; falls back to an empty title when the argument is missing.
     */
    private val title by lazy {
        arguments?.getString("BUNDLE_KEY_TITLE") ?: ""
    }

    /**
     * Scoped to this fragment, so each nested TableFragment gets its own view model and its own
     * request; the factory supplies the context.
     */
    private val viewModel : TableViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = { TableViewModelFactory(this) }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen slides in from the end edge and leaves toward the start edge.
        enterTransition = Slide(Gravity.END)
        exitTransition = Slide(Gravity.START)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the fragment framework attaches the returned root to its
        // container.
        val vb = FragmentTableBinding.inflate(inflater, null, false)
        binding = vb
        return vb.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shows the title passed in until Success replaces it with the loaded title.
        binding!!.toolBar.title = this.title
        // The lambda receives the clicked row item, and its type string is mapped to a MixType to
        // pick the action.
        adapter = MixAdapter(requireContext()) {
            AppLog.d("MixDataHelper", it.toString())
            // Any type not listed below throws NoWhenBranchMatchedException from the click handler.
            when(MixType.indexOf(it.type)) {
                MixType.Web -> {
                    it.url?.let { url -> openUrl(requireContext(), url) }
                }
                MixType.TabStripTable -> {
                    // Each navigating branch builds its own transaction, registers this fragment
                    // through addToBackStack before the replace, then commits.
                    val transaction = parentFragmentManager.beginTransaction()
                    val table = TableFragment()
                    // These keys must match the ones url and title read.
                    table.arguments = bundleOf("BUNDLE_KEY_URL" to it.url, "BUNDLE_KEY_TITLE" to it.title)
                    addToBackStack(transaction, this)
                    transaction.replace(R.id.fragmentContainer, table)
                    transaction.commit()
                }
                MixType.OpenPageMap -> {
                    val transaction = parentFragmentManager.beginTransaction()
                    val newFragment = WebViewFragment()
                    newFragment.arguments = bundleOf("BUNDLE_KEY_Title" to it.title, "BUNDLE_KEY_URL" to it.url)
                    addToBackStack(transaction, this)
                    transaction.replace(R.id.fragmentContainer, newFragment)
                    transaction.commit()
                }
                MixType.OpenDialLog -> {
                    val uri = it.url
                    if (uri != null) openExternalUrl(requireContext(), uri)
                }
                MixType.OpenTableInfo -> {
                    val transaction = parentFragmentManager.beginTransaction()
                    val newFragment = HistoryFragment()
                    newFragment.arguments = bundleOf("BUNDLE_KEY_TITLE" to it.title, "BUNDLE_KEY_URL" to it.url)
                    addToBackStack(transaction, this)
                    transaction.replace(R.id.fragmentContainer, newFragment)
                    transaction.commit()
                }
                MixType.LoadMap -> {
                    val uri = it.url
                    if (uri != null) openExternalUrl(requireContext(), uri)
                }
                MixType.OpenFacebookProfile -> {
                    // Rows of the two Facebook types must carry an fbid, because the !! throws on
                    // null; the two branches differ only in the number passed.
                    openFacebookLink(requireContext(), 1, it.fbid!!, null)
                }
                MixType.OpenFacebookPage -> {
                    openFacebookLink(requireContext(), 2, it.fbid!!, null)
                }
                // Rows of this type take no action when clicked.
                MixType.AppAdScreen -> {}
                else -> {
                    throw NoWhenBranchMatchedException()
                }
            }
        }
        binding!!.toolBar.setNavigationOnClickListener(
            ToggleClickListener(
                7,
                this
            )
        )
        // A vertical list; the layout manager is set before the adapter is attached.
        binding!!.tableView.layoutManager = LinearLayoutManager(requireContext())
        binding!!.tableView.adapter = adapter
        // Tied to the view lifecycle, so no update arrives after onDestroyView has nulled the
        // binding.
        viewModel.liveState.observe(viewLifecycleOwner) {
            AppLog.d("TableFragment", it.toString())
            // A null state is logged but otherwise ignored.
            if(it != null) {
                when(it) {
                    is TableViewModel.TableState.TableLoading -> {
                        binding!!.progress.visibility = View.VISIBLE
                    }
                    is TableViewModel.TableState.Success -> {
                        binding!!.progress.visibility = View.GONE
                        binding!!.toolBar.title = it.title
                        adapter?.let { adapter ->
                            val groups = it.groups
                            adapter.items.clear()
                            if (groups != null) {
                                for (group in groups) {
                                    adapter.items.add(group.header)
                                    for (data in group.mixs) {
                                        adapter.items.add(data)
                                    }
                                }
                            }
                            // The old rows were cleared too, so the whole list has changed.
                            adapter.notifyDataSetChanged()
                        }
                    }
                    is TableViewModel.TableState.Error -> {
                        binding!!.progress.visibility = View.GONE
                        // The message becomes a dialog, and confirming it passes this fragment to
                        // finishFragmentHost.
                        it.msg.createConfirmDialog(requireContext()) {
                            finishFragmentHost(this) }.show()
                    }
                    TableViewModel.TableState.TableFailure -> {
                        val builder = AlertDialog.Builder(requireActivity())
                        builder.setTitle(R.string.app_name)
                        builder.setMessage(R.string.network_error)
                        builder.setPositiveButton(R.string.go_to_setting, OptionDialogListener(
                            2, requireActivity()
                        ))
                        builder.setNegativeButton(R.string.later_try, UpdateClickListener(1, requireActivity()))
                        // The dialog can't be dismissed by back or an outside tap, so the user
                        // must choose one of the two buttons.
                        builder.setCancelable(false)
                        builder.create().show()
                    }
                }
            }
        }
        // Runs after the observer is registered, and again each time the view is recreated, such
        // as on return from the back stack.
        viewModel.request(url)
    }

}
