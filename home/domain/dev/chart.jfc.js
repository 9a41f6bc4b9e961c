/* the jfc chart screen needs no script of its own (preview() is in /common/ixrevo.js) */
