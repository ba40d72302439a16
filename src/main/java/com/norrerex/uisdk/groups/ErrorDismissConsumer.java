/*
 * RxJava error consumer that prints the throwable's stack trace and then dismisses the progress
 * dialog, so a failed stream still closes it.
 */
package com.norrerex.uisdk.groups;

import io.reactivex.functions.Consumer;

public class ErrorDismissConsumer implements Consumer<Throwable> {

    final GroupDetails details;

    public ErrorDismissConsumer(GroupDetails details) {
        this.details = details;
    }

    @Override
    public void accept(Throwable throwable) {
        throwable.printStackTrace();
        details.progressDialog.dismiss();
    }
}
