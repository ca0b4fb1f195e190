package com.welretro.likebyhashtags;

//This is a nothing class just use for generate android data binding.
public class DataBindingTriggerClass {
/*	    -----------IMPORTANT-----------    */
// put your UI Xml binding layout's base file (root node), in side data-> variable.This for generate databining ui class.
// as example-
/*				<?xml version="1.0" encoding="utf-8"?>
                <layout xmlns:app="http://schemas.android.com/apk/res-auto">
					<data>
					<variable name="variable" type="classname" />
					</data>
					#other xml code here --------
				</layout>
*/
}
