// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk, not served): the network mode of UsercentricsOptions.
package com.usercentrics.sdk.models.common

enum class NetworkMode { WORLD, EU }
