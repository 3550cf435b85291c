package com.obvizo.v2.modules;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;

import java.util.Set;

/**
 * Base for managers of on-demand feature modules; T is the bridge interface the module's
 * implementation class is cast to.
 */
public abstract class AbsBaseModuleManager<T> {

    private static final String TAG = "AbsBaseModuleManager";

    /**
     * Shared across all subclasses and reassigned by every constructor, so the last created
     * manager's instance serves them all.
     */
    private static SplitInstallManager splitInstallManager;

    private T mBridgeImplementationInstance;

    private MutableLiveData<Boolean> mIsInstalled;
    private MutableLiveData<Boolean> mIsInstallable;

    protected AbsBaseModuleManager() {
        //Get the instance of the SplitInstallManager
        splitInstallManager = SplitInstallManagerFactory.create(GBApplication.getAppContext());
        mIsInstalled = new MutableLiveData<>();
        mIsInstallable = new MutableLiveData<>();
        // Deferred to the main thread because LiveData.setValue must run there and the constructor
        // may be called from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initializeModule();
            }
        });
    }

    private void initializeModule() {
        // Set initial values
        mIsInstalled.setValue(false);
        mIsInstallable.setValue(true);

        AbsBaseModuleManager.this.installModule();
    }

    /**
     * Called to download and install the selected module
     */
    public void installModule() {
        // First we get the installed status and we set it
        boolean moduleInstalled = isModuleInstalled();
        mIsInstalled.setValue(moduleInstalled);
        // Installable is reset here, so a module absent on this check starts an install below.
        mIsInstallable.setValue(true);

        // We check the status to trigger a download only when the module is not installed
        if (!mIsInstalled.getValue() && mIsInstallable.getValue()) {
            //If it's not installed then we download it
            splitInstallManager.startInstall(SplitInstallRequest.newBuilder().addModule(getModuleName()).build())
                    .addOnCompleteListener(new OnCompleteListener<Integer>() {
                        @Override
                        public void onComplete(Task<Integer> task) {
                            // Runs on the main thread via the Task's default executor, so setValue
                            // is allowed here.
                            boolean moduleInstalled = isModuleInstalled();
                            mIsInstalled.setValue(moduleInstalled);
                            mIsInstallable.setValue(moduleInstalled);
                        }
                    });
        }
    }

    /**
     * Get the boolean indicating if the module is installed or not
     *
     * @return the installed status of the module
     */
    private boolean isModuleInstalled() {
        Set<String> installedModules = splitInstallManager.getInstalledModules();
        for (String moduleName : installedModules) {
            if (moduleName.equalsIgnoreCase(getModuleName())) {
                return true;
            }
        }

        //If the module was not found in the installed list let's inspect the runtime in case of a static linked module
        if(getBridgeImplementation() != null) {
            return true;
        }
        return false;
    }

    /**
     * Called to instantiate the bridge implementation object. The classname is requested by the child manager implementation.
     *
     * @return The bridge implementation object or null if can't be instantiated
     */
    public T getBridgeImplementation() {
        T implementation = null;

        try {
            implementation = instantiateBridgeImplementation();
        } catch (Exception e) {
            // Any reflection failure, e.g. ClassNotFoundException before the split is installed,
            // is logged and yields null.
            GBLog.e(TAG, e.getMessage(), e);
        }

        return implementation;
    }

    private T instantiateBridgeImplementation() throws Exception {
        // Only a successful instantiation is cached; after a failure the next call retries the
        // class lookup.
        if (mBridgeImplementationInstance == null) {
            // If the module is installed we instantiate it with reflection and we set the reference to his interface
            Class<T> bridgeClass = (Class<T>) Class.forName(getBridgeClassName());
            mBridgeImplementationInstance = bridgeClass.newInstance();
        }

        return mBridgeImplementationInstance;
    }

    /**
     * Returns if the module is available to installation
     */
    public boolean isInstallable() {
        // Null before the posted initialisation runs, which counts as not installable.
        return mIsInstallable.getValue() != null && mIsInstallable.getValue();
    }

    /**
     * Used to retrieve the module's availability for activation
     */
    public boolean isModuleActivated() {
        // Both branches end in instantiating the bridge, so activation finally depends on the
        // class loading.
        if (isInstallable() || isModuleInstalled()) {
            try {
                return instantiateBridgeImplementation() != null;
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }

        }

        return false;
    }

    /**
     * Get The full class name of the BridgeImplementation in package : com.obvizo.v2.{ModuleName}.module. Used by getBridgeImplementation()
     *
     * @return The classname. Ex: com.obvizo.v2.geoloc.module.GBGeolocModuleBridge
     */
    protected abstract String getBridgeClassName();


    /**
     * Get the name of the module to be installed
     *
     * @return module name
     */
    protected abstract String getModuleName();
}
