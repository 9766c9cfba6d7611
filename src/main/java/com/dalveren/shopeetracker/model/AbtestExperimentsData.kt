package com.dalveren.shopeetracker.model

/** The A/B experiment an event belongs to: the experiment version and the user's group ids. */
data class AbtestExperimentsData(
    val version: Long? = null,
    val groupId: List<Long> = emptyList(),
)
