/*
 * Holds one package-name provider with no setter, built through the nested builder: set the
 * provider on ParamBuilder, then build copies it into a new InitParam, whose private constructor
 * leaves the builder as the only way to create one.
 */
package com.vivo.ic.crashcollector.model;

import com.vivo.ic.crashcollector.utils.RpkPkgNameInter;

public class InitParam {
    private RpkPkgNameInter mRpkPkgNameInter;

    private InitParam(ParamBuilder builder){
        mRpkPkgNameInter = builder.getRpkPkgNameInter();
    }

    public RpkPkgNameInter getRpkPkgNameInter(){
        return mRpkPkgNameInter;
    }


    public static class ParamBuilder{
        private RpkPkgNameInter mRpkPkgNameInter;

        public RpkPkgNameInter getRpkPkgNameInter() {
            return mRpkPkgNameInter;
        }

        public ParamBuilder setRpkPkgNameInter(RpkPkgNameInter rpkPkgNameInter) {
            mRpkPkgNameInter = rpkPkgNameInter;
            return this;
        }

        public InitParam build(){
            return new InitParam(this);
        }
    }
}
