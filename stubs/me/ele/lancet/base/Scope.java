// Stand-in for the Lancet AOP library's Scope (which classes a hook reaches); no weaving happens here.
package me.ele.lancet.base;

public enum Scope {
    SELF, DIRECT, ALL, LEAF, ALL_CHILDREN
}
