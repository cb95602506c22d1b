package unnamed;

/**
 * A stepping value with two motions.
 *
 * A slide: setRange or setBounds give the two ends and put the value at the first. Each getValue
 * or update moves it a quarter of the way that is left (at least 1) toward the second end, or back
 * toward the first while reversed, and returns it. isComplete tells when it is there.
 *
 * A bounce: step moves position up by the step size to the target and down again to 0. While it
 * rises the motion is visible, so it blinks; each return to 0 ends a cycle, and setStep's cycle
 * count (-1 for no end) says when it is expired and stays hidden.
 */
public final class Motion {
   /**
    * The bounce value, from 0 to the target.
    */
   public int position;
   /**
    * Set while the slide heads back to its first end.
    */
   public boolean reversed;
   private int from;
   private int to;
   private int value;
   private boolean active = true;
   private int target = 16;
   private int speed = 2;
   private int cycles = -1;
   private boolean falling;

   public Motion() {
   }

   /**
    * Starts the bounce at the given position.
    */
   public Motion(int position) {
      this.position = position;
   }

   /**
    * A slide from from to to, starting at from.
    */
   public void setRange(int from, int to) {
      this.from = from;
      this.to = to;
      this.value = from;
      this.reversed = false;
   }

   /**
    * A slide that ends at end and starts distance before it.
    */
   public void setBounds(int end, int distance) {
      this.setRange(end - distance, end);
      this.active = true;
   }

   public void setReversed(boolean reversed) {
      this.reversed = reversed;
   }

   /**
    * An inactive slide holds still: update returns the value unmoved and isDone is true.
    */
   public void setActive(boolean active) {
      this.active = active;
   }

   /**
    * Moves the slide one step toward its end and returns the value.
    */
   public int getValue() {
      int end = this.reversed ? this.from : this.to;
      int move = (end - this.value) / 4;
      if (move == 0 && end != this.value) {
         move = end > this.value ? 1 : -1;
      }

      this.value += move;
      return this.value;
   }

   /**
    * getValue while active; the held value otherwise.
    */
   public int update() {
      return this.active ? this.getValue() : this.value;
   }

   public boolean isComplete() {
      return this.value == (this.reversed ? this.from : this.to);
   }

   public boolean isDone() {
      return !this.active || this.isComplete();
   }

   /**
    * The top of the bounce. The step size becomes an eighth of it, so a bounce takes 16 steps.
    */
   public void setTarget(int target) {
      this.target = target;
      this.speed = target >> 3;
      if (this.speed < 1) {
         this.speed = 1;
      }

   }

   /**
    * speed: how far one step moves the bounce; cycles: how many bounces until it expires, -1 for
    * no end.
    */
   public void setStep(int speed, int cycles) {
      this.speed = speed;
      this.cycles = cycles;
   }

   public void step() {
      if (this.falling) {
         this.position -= this.speed;
         if (this.position <= 0) {
            this.position = 0;
            this.falling = false;
            if (this.cycles > 0) {
               --this.cycles;
            }
         }
      } else {
         this.position += this.speed;
         if (this.position >= this.target) {
            this.position = this.target;
            this.falling = true;
         }
      }

   }

   public boolean isExpired() {
      return this.cycles == 0;
   }

   public boolean isVisible() {
      return !this.falling && !this.isExpired();
   }
}
