package util

import com.tencent.mmkv.MMKV

/**
 * 协议签署状态管理
 *
 * 用于记录用户是否同意协议。
 * 通过 MMKV 进行持久化存储，key 为 "agreement_status"。
 *
 * 使用方式：
 * - [setAgreementStatus] 设置是否同意协议。
 * - [getAgreementStatus] 获取是否已同意协议。
 */
object AgreementPrefs {

    /**
     * 设置用户是否同意协议。
     *
     * @param agreed 是否同意（true：同意并通过，false：拒绝）。
     */
    fun setAgreementStatus(agreed: Boolean) {
        MMKV.mmkvWithID("app_config").putBoolean("agreement_status", agreed)
    }

    /**
     * 获取用户协议签署状态。
     *
     * @return true：用户已同意，false：未同意（包含首次启动）。
     */
    fun getAgreementStatus(): Boolean {
        // Defaults to false, so a first launch reads as not agreed.
        return MMKV.mmkvWithID("app_config").getBoolean("agreement_status", false)
    }

}
