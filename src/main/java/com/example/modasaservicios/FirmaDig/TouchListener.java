package com.example.modasaservicios.FirmaDig;

import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Builds strokes on a DrawingView: each finger down starts a new Path, and each move extends the
 * latest one. The view must be a DrawingView or the cast throws.
 */
public class TouchListener implements View.OnTouchListener {
    // Implementación para manejar los eventos táctiles en la vista de dibujo
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Obtiene las coordenadas x e y del evento táctil
        final float x = event.getX();
        final float y = event.getY();

        // Convierte la vista recibida a tipo DrawingView
        DrawingView view = (DrawingView) v;

        // Maneja las diferentes acciones del evento táctil
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Acción inicial (cuando se toca la pantalla)
            case MotionEvent.ACTION_DOWN:
                // Crea un nuevo path y lo configura en la posición inicial
                Path path = new Path();
                path.moveTo(x, y);
                // Añade el nuevo path a la vista
                view.addPath(path);
                break;
            // Acción de movimiento (cuando se mueve el dedo mientras se dibuja)
            case MotionEvent.ACTION_MOVE:
                // Dibuja una línea hasta la nueva posición, si existe un path
                Path lastPath = view.getLastPath();
                if (lastPath != null) {
                    lastPath.lineTo(x, y);
                }
                break;
        }
        // Solicita redibujar la vista
        view.invalidate();

        // Returning true consumes ACTION_DOWN, and that is what keeps the ACTION_MOVE events
        // coming to this listener.
        return true;
    }
}
