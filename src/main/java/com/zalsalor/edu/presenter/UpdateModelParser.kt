/*
 * Response parser typed to UpdateModel, used for the version info request.
 */
package com.zalsalor.edu.presenter

import com.zalsalor.edu.Anet.ResponseParser
import com.zalsalor.edu.model.UpdateModel

internal class UpdateModelParser : ResponseParser<UpdateModel>() {

}
