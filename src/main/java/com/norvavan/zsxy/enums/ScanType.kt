/*
 * Two scan sides, each pairing a type number with a code.
 */
package com.norvavan.zsxy.enums

enum class ScanType(var type:Int,var code:Int) {
    // 正面
    FRONT(1,10932),
    // 背面
    BACK(2,10933)
}
