// Stand-in for KJFrame's BindView: marks a field to be set to the view with this id; click=true
// sends the view's clicks to widgetClick(View). See ViewInject.inject.
package org.kymjs.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
    int id();

    boolean click() default false;
}
