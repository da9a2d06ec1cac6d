package app.billing.tasks

import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity

internal class CustomerInfoLoader(private val activity: ReadingDetailActivity) {
    suspend operator fun invoke() {
        // The cache is tried first; the backup screen lookup runs only on a miss.
        val customer = CustomerCache.getCustomer(activity.customerId)
            ?: activity.container.customerRepository.getCustomer(activity.customerId)
        // Each step has its own runCatching, so a route load failure still lets the customer be shown.
        runCatching { activity.container.printDispatcher.loadRoute(customer?.routeCode.orEmpty()) }
        runCatching {
            if (customer != null) {
                activity.bindHeader(customer)
            }
        }
    }
}
