/*
 * Response parser typed to a list of BottomTabModel, used for the bottom navigation request.
 */
package com.zalsalor.edu.presenter

import com.zalsalor.edu.Anet.ResponseParser
import com.zalsalor.edu.model.BottomTabModel

internal class BottomTabParser : ResponseParser<List<BottomTabModel>>() {

}
