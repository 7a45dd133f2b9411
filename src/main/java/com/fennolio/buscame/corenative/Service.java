/*
 * Runs as an Android service that, once given a user id, login flag and server URLs, keeps them in
 * Storage, listens on a Socket.IO connection for ride, admin and chat events aimed at that user,
 * and turns those events into local notifications. It also asks the fused location provider for
 * periodic low-power updates, which are broadcast to Receiver. start writes the settings first and
 * then calls initSocket and initLocationService. Each of those returns at once while its socket or
 * location client field is set, so repeated starts neither open a second connection nor register
 * twice. stop undoes both and wipes the stored keys through dispose. The socket and storage sit in
 * static fields shared by all instances, and onCreate publishes the running instance in the static
 * service field.
 */
package com.fennolio.buscame.corenative;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.fennolio.buscame.MainActivity;
import com.fennolio.buscame.R;
import com.fennolio.buscame.corenative.pojo.Payload;

import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Service extends android.app.Service {

    /**
     * Assigned in onCreate; the other methods use it without a null check, so they need onCreate
     * to have run first.
     */
    private static Storage storage;
    public static Service service;

    private FusedLocationProviderClient fusedLocation;
    private PendingIntent pendingIntent;

    /**
     * Acts as the connection flag: initSocket does nothing while it is non-null, and dispose
     * resets it to null.
     */
    private static Socket socket;

    /**
     * Channel id and name for event notifications, separate from the "channel" id that the
     * foreground notification uses in initLocationService.
     */
    private static final String CHANNEL = "Búscame Pasajero";

    @Override
    public void onCreate() {
        super.onCreate();

        service = this;
        storage = Storage.getInstance(this);
    }

    public void start(boolean login, int idUser, String baseUrlApi, String baseUrlSocket) {
        // The settings are written before initSocket runs because initSocket reads the login flag,
        // user id and socket URL back from storage and returns early when any of them is missing.
        storage.setIdUser(idUser);
        storage.setLogin(login);
        storage.setBaseUrlApi(baseUrlApi);
        storage.setBaseUrlSocket(baseUrlSocket);

        this.initSocket();
        this.initLocationService();
    }

    /**
     * Started by NotificationFeatureModule.start before this service existed: the intent carries
     * start's arguments.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without the user id extra, skips start and leaves the stored
        // settings as they are; missing login and id extras default to false and 0, and either one
        // makes initSocket return early.
        if( intent != null && intent.hasExtra(Storage.KEY_ID_USER) ) {
            start(intent.getBooleanExtra(Storage.KEY_LOGIN, false), intent.getIntExtra(Storage.KEY_ID_USER, 0),
                    intent.getStringExtra(Storage.KEY_BASE_URL_API), intent.getStringExtra(Storage.KEY_BASE_URL_SOCKET));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Logs out, stops the location updates, closes the socket and then wipes every stored key.
     * The next start registers the location updates again.
     */
    public void stop() {
        storage.setLogin(false);
        if( this.fusedLocation != null ) {
            // Removal uses the same PendingIntent object that initLocationService registered;
            // nulling the client afterwards lets the guard at the top of initLocationService pass
            // again.
            this.fusedLocation.removeLocationUpdates( pendingIntent );
            this.fusedLocation = null;
        }

        dispose();
    }

    private void dispose() {
        if( socket != null ) {
            socket.disconnect();
            // IO.socket hands the same Socket back for the same URL, so its handlers are removed:
            // a later initSocket registers them again on a fresh connection.
            socket.off();
            socket = null;
        }

        // clearAll also erases the user id, login flag and URLs, so initSocket stays inactive
        // until start stores them again.
        storage.clearAll();
    }

    public void initLocationService() {
        if( this.fusedLocation != null ) {
            return;
        }

        // Without fine location permission nothing is registered; the else branch only shows the
        // system permission request, so updates begin only on a later call made after permission
        // is granted.
        if( ActivityCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED ) {
            String packageName = this.getPackageName();
            // Resources are looked up by name at runtime; getIdentifier yields 0 when no resource
            // by that name exists.
            int icon = this.getResources().getIdentifier("taxi", "drawable", packageName);
            String appName = this.getResources().getString(this.getResources().getIdentifier("app_name", "string", packageName));

            // Only Android O and later get the channel, the notification and startForeground; on
            // older versions startForeground is not called.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                String NOTIFICATION_CHANNEL_ID = "channel";

                NotificationChannel notificationChannel = new NotificationChannel( NOTIFICATION_CHANNEL_ID, appName, NotificationManager.IMPORTANCE_NONE);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                // The notification manager is taken from MainActivity.activity, so that static
                // field must be set when this runs.
                NotificationManager notificationManager = (NotificationManager) MainActivity.activity.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(notificationChannel);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder( this, NOTIFICATION_CHANNEL_ID );
                Notification notification = notificationBuilder.setOngoing(true)
                        .setSmallIcon(icon)
                        .setContentTitle(appName + " se está ejecutando en segundo plano")
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .build();
                // Id 2 identifies the ongoing foreground notification; setOngoing keeps the user
                // from swiping it away.
                startForeground( 2, notification );
            }

            this.fusedLocation = LocationServices.getFusedLocationProviderClient(this);

            LocationRequest locationRequest = LocationRequest.create();
            // The normal and fastest intervals are both 15000 ms, so updates come no more often
            // than every 15 seconds, at low-power accuracy.
            locationRequest.setInterval(15000);
            locationRequest.setFastestInterval(15000);
            locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);

            try {
                Intent intent = new Intent( this, Receiver.class );
                // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this request code
                // and Receiver intent; the object is kept in the field so stop can remove the
                // updates with it.
                pendingIntent = PendingIntent.getBroadcast( getApplicationContext(), 14872, intent, PendingIntent.FLAG_CANCEL_CURRENT );
                this.fusedLocation.requestLocationUpdates( locationRequest, pendingIntent );
            } catch( Exception e ) {}
        } else {

            // The user's answer is reported to that activity's permission result callback with
            // request code ACCESS_FINE_LOCATION.
            ActivityCompat.requestPermissions(
                    MainActivity.activity,
                    new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                    Service.ACCESS_FINE_LOCATION
            );

        }

    }

    public void initSocket() {
        if( socket != null ) {
            return;
        }

        // A socket is opened only for a logged-in user with a non-zero id and a stored socket URL
        // that is not null.
        if( !storage.isLogin() || storage.getIdUser() == 0 || storage.getBaseUrlSocket() == null ) {
            return;
        }

        try {
            // IO.socket throws URISyntaxException for a malformed URL, which is caught at the
            // bottom; socket then stays null, so a later call can try again.
            socket = IO.socket(storage.getBaseUrlSocket());
            socket.connect();

            socket.on( "notification", args -> {
                try {
                    JSONObject json = (JSONObject) args[0];

                    // Events for another user are dropped; for example, {"user_id":5,"type":3}
                    // with stored id 5 shows "La carrera ha sido cancelada" routed to "Home".
                    int user_id = json.getInt("user_id");
                    if( storage.getIdUser() != user_id ) {
                        return;
                    }

                    // An unrecognised type yields a null payload, which showNotification ignores,
                    // so nothing is shown.
                    this.showNotification(this.getPayloadSocketNotification(json));
                } catch( Exception e ) {
                    System.out.println(">>: socket notification > Payload > error: " + e.getMessage());
                }
            });

            socket.on( "admin-notification", args -> {
                try {
                    JSONObject json = (JSONObject) args[0];
                    // Here users is an array of plain ids: with users [3, 7] and stored id 7, the
                    // loop stops at index 1 and the fixed admin message is shown.
                    JSONArray users = json.getJSONArray("users");

                    boolean isForUser = false;
                    for( int i = 0; i < users.length(); i++ ) {
                        if( users.getInt(i) == storage.getIdUser() ) {
                            isForUser = true;

                            break;
                        }
                    }

                    if( !isForUser ) {
                        return;
                    }

                    this.showNotification(new Payload("El administrador ha enviado una notificación", "Home"));
                } catch( Exception e ) {
                    System.out.println(">>: Service > initSocket > socket.on[admin-notification] > error: " + e.getMessage());
                }
            } );

            socket.on("send-message", args -> {
                try {
                    JSONObject json = (JSONObject) args[0];
                    JSONObject chat = json.getJSONObject("chat");
                    // In this event users holds objects with a user_id field, unlike the plain ids
                    // of admin-notification.
                    JSONArray users = chat.getJSONArray("users");

                    boolean isForUser = false;
                    for( int j = 0; j < users.length(); j++ ) {
                        JSONObject user = users.getJSONObject(j);
                        if( user.getInt("user_id") == storage.getIdUser() ) {
                            isForUser = true;

                            break;
                        }
                    }

                    // The stored user must be a chat member but not the sender: with sender 4 and
                    // members 4 and 9, only stored id 9 gets the notification.
                    if( !isForUser || json.getInt("user_id") == storage.getIdUser() ) {
                        return;
                    }

                    this.showNotification(new Payload("Tienes un nuevo mensaje", "ChatList"));
                } catch( JSONException e ) {}
            } );

        } catch (URISyntaxException e) {
            System.out.println(">>: Service > initSocket > error: " + e.getMessage());
        }
    }

    /**
     * Maps the event's type code to a ride or driver message routed to "Home"; codes other than 1,
     * 2, 3, 4, 6 and 7 give null.
     */
    private Payload getPayloadSocketNotification( JSONObject json ) {

        String message = null;
        try {
            int type = json.getInt("type");

            switch( type ) {

                case 1: // accepted
                    message = "La carrera ha sido aceptada";
                    break;

                case 2: // finalized
                    message = "La carrera ha sido finalizada";
                    break;

                case 3: // cancelled
                    message = "La carrera ha sido cancelada";
                    break;

                case 4: // arrived
                    message = "El conductor ha llegado al punto de origen";
                    break;

                case 6: // accepted_driver
                    message = "Su solicitud de conductor ha sido aceptada";
                    break;

                case 7: // requires_attention_driver
                    message = "Su cuenta requiere atención";
                    break;

                default:
                    message = null;

            }

        } catch (JSONException e) {
            // A missing or non-integer type leaves message null, so the method returns null
            // instead of throwing.
            e.printStackTrace();
        }

        if( message == null ) {
            return null;
        }

        return new Payload(message, "Home");
    }

    public void showNotification( Payload payload ) {
        if( payload == null ) {
            return;
        }

        String packageName = this.getPackageName();
        int appNameId = this.getResources().getIdentifier("app_name", "string", packageName);
        String appName = this.getResources().getString(appNameId);

        // Registrar el channel con el sistema. No se puede cambiar la importancia
        // ni otros ajustes de notificación después de esta llamada
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            // Crear el canal (Channel)
            NotificationChannel channel = new NotificationChannel( CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT );
            channel.setDescription(CHANNEL);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        // Tapping the notification sends a broadcast to NotificationFeatureReceiver, carrying the
        // payload's string form in the "payload" extra.
        Intent intent = new Intent(this, NotificationFeatureReceiver.class);
        intent.putExtra("payload", payload.toString());

        // The random value, 0 to 999, is both the PendingIntent request code and the notification
        // id; different request codes keep separate PendingIntents, so each notification carries
        // its own payload, and FLAG_UPDATE_CURRENT refreshes the extra when a code repeats.
        int uniqueId = (int) (Math.random() * 1000);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, uniqueId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto-cancel removes the notification once it is tapped; on Android O and later the
        // channel's settings govern sound and importance, and on older versions the builder's
        // sound and priority do.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setContentTitle(appName)
            .setContentText(payload.getMessage())
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(pendingIntent)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setAutoCancel(true);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        notificationManagerCompat.notify( uniqueId, builder.build() );
    }

    @Override
    public void onDestroy() { super.onDestroy(); }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null gives bindService callers no binder, so the service is only used in
        // started form.
        return null;
    }

    /**
     * Request code passed with the location permission request in initLocationService.
     */
    public static final int ACCESS_FINE_LOCATION = 1212;

}
