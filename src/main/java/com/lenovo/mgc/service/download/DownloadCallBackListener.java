package com.lenovo.mgc.service.download;

import com.lenovo.mgc.service.download.model.TransferBean;

/**
 * 统一管理下载回调接口
 */
public interface DownloadCallBackListener {

    /**
     * 下载回调监听
     * 
     * @param transferBean
     */
    void onDownloadCallBack(TransferBean transferBean);

}
