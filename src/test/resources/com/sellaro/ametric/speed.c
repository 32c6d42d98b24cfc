/* AMetric demo: the speed runnable (if/else, loop, switch with fall-through, early return, a call) */
static int clamp(int value)
{
    if (value > 200)
        return 200;
    return value;
}

void Speed_Run(int sensor, int mode)
{
    int speed = 0;
    char history[16];
    if (sensor < 0) {
        return;
    } else {
        speed = clamp(sensor);
    }
    for (int i = 0; i < 4; i++) {
        history[i] = speed;
    }
    switch (mode) {
    case 0:
        speed = 0;
    case 1:
        speed++;
        break;
    default:
        speed--;
    }
}
