/* Stand-in for the outside Omega engine: what a module hands to Omega.initByModule. */
package com.zenvelix.anroid.omega.register;

import com.zenvelix.anroid.omega.data.extra.OmegaExtraHandler;
import com.zenvelix.anroid.omega.model.OmegaConstructorModel;
import com.zenvelix.anroid.omega.model.OmegaEventHandlerModel;
import com.zenvelix.anroid.omega.model.OmegaImageResourceModel;

public interface OmegaModuleRegister {

    String getModuleName();

    OmegaConstructorModel[] registerConstructors();

    OmegaEventHandlerModel[] registerEventHandlers();

    OmegaExtraHandler registerExtraHandler();

    OmegaImageResourceModel[] registerLocalImageResources();
}
