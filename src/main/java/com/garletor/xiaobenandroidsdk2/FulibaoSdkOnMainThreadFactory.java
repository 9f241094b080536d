/*
 * Each call builds a new instance; a null sdkType, like any value other than "web", yields
 * PluginSdkInterfaceImpl.
 */
package com.garletor.xiaobenandroidsdk2;

/**
 * 按 sdkType 选择SDK实现: "web" 为h5版本, 其他为插件版本
 */
public class FulibaoSdkOnMainThreadFactory {
    public static ISdkInterface create(String sdkType) {
        if ("web".equals(sdkType)) {
            return new WebSdkInterfaceImpl();
        }
        return new PluginSdkInterfaceImpl();
    }
}
