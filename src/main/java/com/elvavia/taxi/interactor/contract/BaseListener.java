/*
 * Callback pair for failures: an error response from the server, or a thrown exception.
 */
package com.elvavia.taxi.interactor.contract;

import com.elvavia.taxi.model.ErrorServer;

public interface BaseListener {
    void errorServerResponse(ErrorServer errorServer);
    void errorPerfomanceCode(Throwable t);
}
