// Stand-in for the purchase SDK's core (missing from the first commit): billing period of a plan.
package io.fenteno.models

enum class PLYPlanPeriod {
    DAY, WEEK, MONTH, YEAR
}
